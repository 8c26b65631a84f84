/*
 * Declares void biz-management calls keyed by long ids, filtered by the implementing class's
 * BizStatus enum, with prices and times as strings.
 */
package com.gallevik.merchant.app.mvp.model;

import com.gallevik.merchant.app.mvp.model.imp.BizMangeModelImp;

public interface IBizMangeModel{
	void getMyBizList(BizMangeModelImp.BizStatus bizStatus);
	void addBiz(long bizId, String biz);
	void setBiz(long id, String serviceDay, String serviceTime, String payType, String marketPrice, String shopPrice, String biz);
	void setBizSwitch(long id, boolean isEnable);
}
