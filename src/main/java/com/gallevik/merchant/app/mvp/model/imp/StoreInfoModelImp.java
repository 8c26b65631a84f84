/*
 * Loads and saves a store's authentication data through the shared Request helper, with each
 * result forwarded to the presenter. getStoreAuthInfo issues a GET and parses the reply into a
 * StoreAuthDetailInfo. updateStoreAuthInfo posts fields from both the commerce bean and the
 * registration bean of that same structure. updateBasicInfo posts the shop's hours, phone, tags,
 * intro, slider images and icon. Each method builds its RequestParams, starts the call and returns
 * at once, so the outcome arrives later through the anonymous callback. Cancel, timeout and finish
 * events are left empty, so the presenter hears nothing about them.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.bean.StoreAuthDetailInfo;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.IStoreInfoModel;
import com.gallevik.merchant.app.mvp.presenter.IStoreAuthPresenter;
import com.gallevik.merchant.app.utils.JSONUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Model behind the store authentication screens. Results go to the presenter given at
 * construction: parsed data on success, the server's message through onError when the response is
 * not a success, and the exception's message when the request fails.
 */
public class StoreInfoModelImp implements IStoreInfoModel {

    /**
     * Set once in the constructor and read only inside the callbacks. Those callbacks run after
     * the request method has returned, so the presenter must stay usable until the reply arrives.
     */
    private IStoreAuthPresenter mPresenter;

    public StoreInfoModelImp(IStoreAuthPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getStoreAuthInfo() {
        RequestParams entity = new RequestParams(HTTP_HOST.StoreAuthInfo.INFO);
        Request.doGet(entity, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if(response.isSuccess()){
                    // The data payload is mapped onto StoreAuthDetailInfo by JSONUtils, and the
                    // resulting object is handed to the presenter unchanged.
                    StoreAuthDetailInfo authInfo = JSONUtils.Json2Obj(StoreAuthDetailInfo.class,response.getData());

                    mPresenter.onGetStoreAuthInfo(authInfo);
                }else{
                    mPresenter.onError(response.getMessage());
                }


            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onTimeOut() {

            }
        });
    }

    @Override
    public void updateStoreAuthInfo(StoreAuthDetailInfo authInfo,InfoType type) {
        //资质信息
        RequestParams entity = new RequestParams(HTTP_HOST.Auth.UPDATE_INFO);
        // Whichever type is passed, all of the commerce and registration fields below are still
        // added. getShopCommerceInfo() and getShopRegInfo() must therefore both return non-null
        // beans.
        entity.addParameter("infotype",type);

        //认证信息
        StoreAuthDetailInfo.ShopCommerceInfoBean auth = authInfo.getShopCommerceInfo();
        entity.addParameter("fullname",auth.getFullName());
        entity.addParameter("legalman",auth.getLegalMan());
        entity.addParameter("licenseno",auth.getLicenseNo());
        entity.addParameter("registaddress",auth.getRegistAddress());
        entity.addParameter("licenseimage",auth.getLicenseImage());

        //基本信息
        StoreAuthDetailInfo.ShopRegInfoBean shopInfo = authInfo.getShopRegInfo();
        entity.addParameter("name",shopInfo.getName());
        // Type and area go to the server as ids, not as whole objects. getType(), getArea() and
        // the nested getArea() must all be non-null, or a NullPointerException is thrown before
        // any request is sent.
        entity.addParameter("type",shopInfo.getType().getId());
        entity.addParameter("area",shopInfo.getArea().getArea().getId());
        entity.addParameter("address",shopInfo.getAddress());
        entity.addParameter("position",shopInfo.getPosition());

        entity.addParameter("freerescue",shopInfo.getRescue());

        Request.doPost(entity, new ResponseCallback<Response>() {

            @Override
            public void onSuccess(Response response) {
                if(response.isSuccess()){
                    mPresenter.onUpdateStoreAuthInfoSuccess();
                }else{
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onTimeOut() {

            }
        });
    }

    @Override
    public void updateBasicInfo(StoreAuthDetailInfo.BasicInfoBean basicInfoBean) {
        RequestParams entity = new RequestParams(HTTP_HOST.Shop.SET_SHOP_BASIC_INFO);
        // getSerTime() is dereferenced here, so it must be non-null. The server receives the text
        // produced by getWorkTimeString rather than the object itself.
        entity.addParameter("serTime",basicInfoBean.getSerTime().getWorkTimeString());
        entity.addParameter("phone",basicInfoBean.getPhone());
        entity.addParameter("tags",basicInfoBean.getTag());
        entity.addParameter("shortIntro",basicInfoBean.getShortIntro());

        // Joins the slider entries into one comma-separated value with no trailing comma. For
        // example, ["a.jpg","b.jpg","c.jpg"] becomes "a.jpg,b.jpg,c.jpg", and an empty list gives
        // "". getSlider() must be non-null.
        StringBuffer sliders = new StringBuffer();
        for(int i=0;i<basicInfoBean.getSlider().size();i++){
            sliders.append(basicInfoBean.getSlider().get(i));
            if(i<basicInfoBean.getSlider().size()-1){
                sliders.append(",");
            }
        }
        entity.addParameter("sliders",sliders.toString());
        entity.addParameter("ico",basicInfoBean.getIco());

        Request.doPost(entity, new ResponseCallback<Response>() {
            @Override
            public void onError(Throwable e) {
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onTimeOut() {

            }

            @Override
            public void onSuccess(Response response) {
                if(response.isSuccess()){
                    mPresenter.onUpdateBasicInfoSuccess();
                }else{
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The constant chosen is sent as the infotype parameter of updateStoreAuthInfo.
     */
    public enum InfoType{
        /**
         * 只更新注册信息
         */
        Regist,
        /**
         * 只更新认证信息
         */
        Auth,

    }
}
