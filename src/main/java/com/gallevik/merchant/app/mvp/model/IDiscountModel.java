package com.gallevik.merchant.app.mvp.model;

/**
 * Discount operations. Limits, scopes, values and begin and end times are passed as strings, not
 * as parsed values.
 */
public interface IDiscountModel{
	void getDiscountList(long shopId);
	void addDiscount(String title, String limit, String scope, String mode, String value, String begin, String end);
	void updateDiscount(int id, String title, String limit, String scope, String mode, String value, String begin, String end);
	void cancelDiscount(String id);
}
