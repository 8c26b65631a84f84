/*
 * Declares void order calls keyed by string ids; finish passes its price as a String, discount as
 * a float.
 */
package com.gallevik.merchant.app.mvp.model;

public interface IOrderModel{
	void getOrderList(String type, int page, int pageSize);
	void getOrderInfo(String orderId);
	void accept(String orderId);
	void denied(String orderId);
	void finish(String orderId, String price);
	void discount(float price, String orderId, String biz);
	void sentOut(String orderId);
}
