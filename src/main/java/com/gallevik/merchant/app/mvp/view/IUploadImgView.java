/*
 * Image upload callbacks: the uploaded image's info on success, or an error message.
 */
package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.bean.UploadImageInfoBean;

public interface IUploadImgView {
    void onUploadImgSuccess(UploadImageInfoBean bean);

    void onError(String msg);
}
