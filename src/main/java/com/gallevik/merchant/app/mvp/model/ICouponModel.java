/*
 * Declares void coupon calls, paged by an int page where they list; record filtering reuses an
 * enum nested in ReceivingRecordsActivity.
 */
package com.gallevik.merchant.app.mvp.model;

import com.gallevik.merchant.app.activity.ReceivingRecordsActivity;
import com.gallevik.merchant.app.bean.CouponStatus;
import com.gallevik.merchant.app.bean.StoreCouponBean;

public interface ICouponModel{
	void couponEnable(long id, CouponStatus status);
	void receiveRecord(long id, ReceivingRecordsActivity.CouponUseStatus useStatus, int page);
	void couponList(int page);
	void publish(StoreCouponBean storeCouponBean);
}
