package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.bean.DiscountPriceBean;
import com.gallevik.merchant.app.bean.HandleOrderResultBean;
import com.gallevik.merchant.app.bean.OrderDetailInfo;
import com.gallevik.merchant.app.bean.OrderListBean;

/**
 * Each order action has a matching success callback that carries a HandleOrderResultBean.
 */
public interface IOrderPresenter extends BasePresenter {
    /**
     * type filters the list, and page and pageSize select which part of it is loaded.
     */
    void getOrderList(String type, int page, int pageSize);

    void onGetOrderList(OrderListBean orderList);

    void getOrderInfo(String orderId);

    void onGetOrderInfo(OrderDetailInfo orderDetail);

    void accept(String orderId);

    void onAcceptSuccess(HandleOrderResultBean handleOrderResultBean);

    void sentOut(String orderId);

    void onSentOutSuccess(HandleOrderResultBean handleOrderResultBean);

    /**
     * price is sent together with the order id when finishing.
     */
    void finish(String orderId, String price);

    void onFinishSuccess(HandleOrderResultBean handleOrderResultBean);

    /**
     * Reports an order exception with its code and info, separately from onError.
     */
    void onExceptionOrder(String orderId, String exceptionCode, String exceptionInfo);

    /**
     * price is a float, and the discounted result comes back in onDiscount.
     */
    void discount(float price, String orderId, String biz);

    void onDiscount(DiscountPriceBean discountPrice);

    void denied(String orderId);

    void onDeniedSuccess(HandleOrderResultBean handleOrderResultBean);
}
