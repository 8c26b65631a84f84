/*
 * Declares one void call uploading an image described by UploadImageInfoBean.
 */
package com.gallevik.merchant.app.mvp.model;

import com.gallevik.merchant.app.bean.UploadImageInfoBean;

public interface IUploadImgModel{
	void uploadImg(UploadImageInfoBean uploadImageInfo);
}
