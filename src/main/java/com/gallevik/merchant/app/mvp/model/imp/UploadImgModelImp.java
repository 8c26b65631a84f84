/*
 * Uploads one local image as a multipart POST tagged with a biz value. On success it reads the
 * stored path from the reply, writes it back into the same UploadImageInfoBean through setUri, and
 * gives the result to the presenter. A response that is not a success and a failed request both go
 * to onError with a message. Cancel, timeout and finish events are ignored.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.bean.UploadFileResponseBean;
import com.gallevik.merchant.app.bean.UploadImageInfoBean;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.IUploadImgModel;
import com.gallevik.merchant.app.mvp.presenter.IUploadImgPresenter;
import com.gallevik.merchant.app.utils.JSONUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class UploadImgModelImp implements IUploadImgModel {

    private IUploadImgPresenter mPresenter;

    public UploadImgModelImp(IUploadImgPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void uploadImg(final UploadImageInfoBean info) {
        RequestParams entity = new RequestParams(HTTP_HOST.Upload.UPLOAD_IMG);
        //这句很重要
        entity.setMultipart(true);
        // The path type decides where the file path comes from. For uri it is taken from the Uri's
        // getPath(); for stringPath the stored string is used directly. A value outside these two
        // cases adds no file part.
        switch (info.getPathType()){
            case uri:
                entity.addBodyParameter("file",new File(info.getLocalPath().getPath()));
                break;
            case stringPath:
                entity.addBodyParameter("file",new File(info.getLocalPathStr()));
                break;
        }
        entity.addParameter("biz",info.getBiz());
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
                if(response.isSuccess()) {
                    UploadFileResponseBean res = JSONUtils.Json2Obj(UploadFileResponseBean.class,response.getData());
                    // The presenter receives whatever setUri returns, after the server's stored
                    // path has been recorded on info.
                    mPresenter.onUploadImgSuccess(info.setUri(res.getPath()));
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
}
