/*
 * Wraps the shop coupon endpoints (list, publish, enable or disable, and receiving records) as
 * asynchronous HTTP calls and hands every outcome to the presenter given at construction. Each
 * method fills a RequestParams, sends it with Request.doGet or doPost, and returns at once. The
 * matching presenter callback runs later, from the anonymous ResponseCallback. A server reply that
 * is not a success goes to onError with the server's message, and a thrown error goes to onError
 * with the exception message. Only couponList and publish report a timeout, each with a fixed
 * text. publish flattens the coupon's get and use rules into comma-separated key:value strings
 * before sending.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import android.text.TextUtils;

import com.gallevik.merchant.app.activity.ReceivingRecordsActivity;
import com.gallevik.merchant.app.bean.BaseListResultBean;
import com.gallevik.merchant.app.bean.CouponStatus;
import com.gallevik.merchant.app.bean.ReceiveRecordItem;
import com.gallevik.merchant.app.bean.StoreCouponBean;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.ICouponModel;
import com.gallevik.merchant.app.mvp.presenter.ICouponPresenter;
import com.gallevik.merchant.app.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class CouponModelImp implements ICouponModel {

    /**
     * Receives every result and error from this model. It is set once in the constructor and never
     * null-checked, so a null presenter fails only when a response arrives.
     */
    private ICouponPresenter mPresenter;

    public CouponModelImp(ICouponPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void couponList(int page) {
        // "p" carries the page number as given. Numbering and page size are decided by the server.
        RequestParams params = new RequestParams(HTTP_HOST.Shop.Coupon.LIST);
        params.addParameter("p", page);
        Request.doGet(params, new ResponseCallback<Response>() {

            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    // The anonymous TypeToken subclass keeps the generic argument StoreCouponBean
                    // at runtime, which a plain class literal cannot do for
                    // BaseListResultBean<StoreCouponBean>.
                    BaseListResultBean<StoreCouponBean> result = JSONUtils.Json2Obj(response.getData(), new TypeToken<BaseListResultBean<StoreCouponBean>>(){ }.getType());
                    mPresenter.onGetCouponList(result);
                } else {
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                // getMessage() can be null for exceptions built without a message, so the
                // presenter may receive null here.
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onTimeOut() {
                // A timeout ends in onError as well, so the presenter handles it like any other
                // failure.
                mPresenter.onError("请求超时，请稍后再试");
            }
        });
    }

    @Override
    public void publish(final StoreCouponBean coupon) {
        RequestParams params = new RequestParams(HTTP_HOST.Shop.Coupon.PUBLISH);
        params.addParameter("id", coupon.getId());
        params.addParameter("cnt", coupon.getCnt());
        params.addParameter("biz", coupon.getBiz().getId());
        StoreCouponBean.GetRule getRule = coupon.getGetRule();
        // Builds getRule as comma-joined key:value pairs, skipping unset parts. For example,
        // interval 3, every "day", no peak, begin "08:00" and no end gives
        // "interval:3,every:day,begin:08:00" once the trailing comma is trimmed.
        StringBuffer getRuleBuffer = new StringBuffer();
        // Only a positive interval is sent. Zero or a negative value drops the key entirely.
        if (getRule.getInterval() > 0) {
            getRuleBuffer.append("interval:" + getRule.getInterval() + ",");
        }
        if (!TextUtils.isEmpty(getRule.getEvery())) {
            getRuleBuffer.append("every:" + getRule.getEvery() + ",");
        }
        if (!TextUtils.isEmpty(getRule.getPeak())) {
            getRuleBuffer.append("peak:" + getRule.getPeak() + ",");
        }
        if (!TextUtils.isEmpty(getRule.getBegin())) {
            getRuleBuffer.append("begin:" + getRule.getBegin() + ",");
        }
        if (!TextUtils.isEmpty(getRule.getEnd())) {
            // end comes last, so it is appended without a comma. When it is present there is
            // nothing to trim.
            getRuleBuffer.append("end:" + getRule.getEnd());
        }
        String getRuleStr = getRuleBuffer.toString();
        // Removes the single comma left when the last appended part was not end. When every part
        // is unset, the string is empty and an empty getRule is sent.
        if (getRuleStr.endsWith(",")) {
            getRuleStr = getRuleStr.substring(0, getRuleStr.length() -1);
        }
        params.addParameter("getRule", getRuleStr);
        StoreCouponBean.UseRule useRule = coupon.getUseRule();
        StringBuffer useRuleBuffer = new StringBuffer();
        // useRule follows the same scheme. For example, cost "50" and end "2030-01-01" with no
        // begin gives "cost:50,end:2030-01-01".
        if (!TextUtils.isEmpty(useRule.getCost())) {
            useRuleBuffer.append("cost:" + useRule.getCost() + ",");
        }
        if (!TextUtils.isEmpty(useRule.getBegin())) {
            useRuleBuffer.append("begin:" + useRule.getBegin() + ",");
        }
        if (!TextUtils.isEmpty(useRule.getEnd())) {
            useRuleBuffer.append("end:" + useRule.getEnd());
        }
        String useRuleStr = useRuleBuffer.toString();
        if (useRuleStr.endsWith(",")) {
            useRuleStr = useRuleStr.substring(0, useRuleStr.length() -1);
        }
        params.addParameter("useRule", useRuleStr);
        params.addParameter("title", coupon.getTitle());
        params.addParameter("prize", coupon.getPrize());
        params.addParameter("expireMode", coupon.getExpireMode());
        params.addParameter("expireValue", coupon.getExpireValue());
        params.addParameter("outTime", coupon.getOutTime());

        Request.doPost(params, new ResponseCallback<Response>() {

            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    // The presenter gets the coupon parsed from the server's reply, not the object
                    // passed in, so fields assigned by the server are only in this copy.
                    StoreCouponBean bean = JSONUtils.Json2Obj(StoreCouponBean.class, response.getData());
                    mPresenter.onPublishSuccess(bean);
                } else {
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onTimeOut() {
                mPresenter.onError("请求超时，请稍后重试");
            }
        });
    }

    @Override
    public void couponEnable(final long id, final CouponStatus status) {
        RequestParams params = new RequestParams(HTTP_HOST.Shop.Coupon.ENABLE);
        params.addParameter("id", id);
        // The CouponStatus value is handed to addParameter as the enum itself, with no conversion
        // here.
        params.addParameter("status", status);
        Request.doPost(params, new ResponseCallback<Response>() {
            @Override
            public void onError(Throwable e) {
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onTimeOut() {

            }

            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    // Success echoes the caller's own id and status back, because the reply body
                    // is not read. The presenter can then update its local item without reloading.
                    mPresenter.onSetUpEnable(id, status);
                } else {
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

    @Override
    public void receiveRecord(long couponId, ReceivingRecordsActivity.CouponUseStatus status, int page) {
        RequestParams params = new RequestParams(HTTP_HOST.Shop.Coupon.RECEIVE_RECORD);
        params.addParameter("couponid", couponId);
        params.addParameter("status", status);
        params.addParameter("p", page);
        Request.doGet(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    // Parsed into BaseListResultBean<ReceiveRecordItem> through a TypeToken, for
                    // the same erasure reason as in couponList.
                    BaseListResultBean<ReceiveRecordItem> result = JSONUtils.Json2Obj(response.getData(), new TypeToken<BaseListResultBean<ReceiveRecordItem>>(){}.getType());
                    mPresenter.onGetReceivingRecordList(result);
                } else {
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onTimeOut() {

            }
        });
    }
}
