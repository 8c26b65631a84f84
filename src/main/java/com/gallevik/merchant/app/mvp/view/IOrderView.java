/*
 * View callbacks for orders: loading one order's detail or a list, a discount price result, and
 * the result of accepting, denying, finishing or sending out an order. Each of those four handling
 * steps reports a HandleOrderResultBean. onExceptionOrder carries the affected order code with an
 * error code and message, apart from the plain onError.
 */
package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.bean.DiscountPriceBean;
import com.gallevik.merchant.app.bean.HandleOrderResultBean;
import com.gallevik.merchant.app.bean.OrderDetailInfo;
import com.gallevik.merchant.app.bean.OrderListBean;

public interface IOrderView extends BaseView {
    void onGetOrderInfo(OrderDetailInfo orderInfoBean);

    void onGetOrderList(OrderListBean orderListBean);

    void onDiscount(DiscountPriceBean mDiscountPriceBean);

    void onAcceptSuccess(HandleOrderResultBean mAcceptedOrderBean);

    void onDeniedSuccess(HandleOrderResultBean result);

    void onFinishSuccess(HandleOrderResultBean result);

    void onSentOutSuccess(HandleOrderResultBean result);

    void onExceptionOrder(String orderCode, String errorCode, String message);

}
