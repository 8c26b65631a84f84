/*
 * Declares three paged void settlement queries: order, coupon and cash.
 */
package com.gallevik.merchant.app.mvp.model;

public interface ISettlementModel{
	void getOrderSettlement(int page);
	void getCouponSettlement(int page);
	void getCashSettlement(int page);
}
