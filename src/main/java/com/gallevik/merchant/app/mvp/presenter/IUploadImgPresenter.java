/*
 * Uploads an image described by an UploadImageInfoBean and reports success with a bean of the same
 * type.
 */
package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.bean.UploadImageInfoBean;

public interface IUploadImgPresenter {

    void uploadImg(UploadImageInfoBean uploadImageInfoBean);

    void onError(String msg);

    void onUploadImgSuccess(UploadImageInfoBean uploadImageInfoBean);
}
