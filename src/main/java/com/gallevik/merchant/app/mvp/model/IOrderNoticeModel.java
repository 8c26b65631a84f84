/*
 * Declares void notice and message calls paged by an int page, plus an unread query.
 */
package com.gallevik.merchant.app.mvp.model;

import com.gallevik.merchant.app.mvp.model.imp.OrderNoticeModelImp;

public interface IOrderNoticeModel{
	void getOrderNotice(int page);
	void getMessage(int page, OrderNoticeModelImp.Type type);
	void getUnRead();
}
