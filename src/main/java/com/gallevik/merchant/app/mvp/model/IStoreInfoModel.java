/*
 * Declares void store-auth calls: one read, a basic-info update, and a full update tagged by
 * InfoType.
 */
package com.gallevik.merchant.app.mvp.model;

import com.gallevik.merchant.app.bean.StoreAuthDetailInfo;
import com.gallevik.merchant.app.mvp.model.imp.StoreInfoModelImp;

public interface IStoreInfoModel{
	void getStoreAuthInfo();
	void updateBasicInfo(StoreAuthDetailInfo.BasicInfoBean infoBean);
	void updateStoreAuthInfo(StoreAuthDetailInfo storeAuthDetailInfo, StoreInfoModelImp.InfoType infoType);
}
