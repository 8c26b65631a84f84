/*
 * Sends an UploadImageInfoBean to an UploadImgModelImp for upload and returns the bean given on
 * success, or an error message, to an IUploadImgView.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.bean.UploadImageInfoBean;
import com.gallevik.merchant.app.mvp.model.IUploadImgModel;
import com.gallevik.merchant.app.mvp.model.imp.UploadImgModelImp;
import com.gallevik.merchant.app.mvp.presenter.IUploadImgPresenter;
import com.gallevik.merchant.app.mvp.view.IUploadImgView;

/**
 * 上传图片的pre
 */

public class UploadImgPresenterImp implements IUploadImgPresenter {

    private IUploadImgView mView;
    /**
     * This initializer runs before the constructor body, so mView is still null while
     * UploadImgModelImp is built; view callbacks can only reach the view once construction has
     * finished.
     */
    private IUploadImgModel mModel = new UploadImgModelImp(this);

    public UploadImgPresenterImp(IUploadImgView mView) {
        this.mView = mView;
    }

    @Override
    public void uploadImg(UploadImageInfoBean info) {
        mModel.uploadImg(info);
    }

    @Override
    public void onUploadImgSuccess(UploadImageInfoBean info) {
        mView.onUploadImgSuccess(info);
    }

    @Override
    public void onError(String msg) {
        mView.onError(msg);
    }
}
