package com.gallevik.merchant.app.mvp.model;

/**
 * Discount operations. Prices and service days and times are passed as strings, not as parsed
 * values.
 */
public interface IDiscountModel{
	void getDiscountList(long shopId);
	void addDiscount(String biz, String serviceDay, String serviceTime, String payType, String marketPrice, String shopPrice, String bizIds);
	void updateDiscount(int id, String name, String serviceDay, String serviceTime, String payType, String marketPrice, String shopPrice, String bizIds);
	void cancelDiscount(String id);
}
