/*
 * Drives order handling for a merchant view through an OrderModelImp: listing orders by type and
 * page, loading one order's detail, and acting on an order by denying, accepting, finishing with a
 * price, sending it out, or changing its price. Every action is keyed by an order code string and
 * forwarded unchanged, and each outcome has a matching on… method that passes its bean to the
 * view. Failures reach the view either as a plain message through onError or, tied to one order,
 * through onExceptionOrder.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.bean.DiscountPriceBean;
import com.gallevik.merchant.app.bean.HandleOrderResultBean;
import com.gallevik.merchant.app.bean.OrderDetailInfo;
import com.gallevik.merchant.app.bean.OrderListBean;
import com.gallevik.merchant.app.mvp.model.IOrderModel;
import com.gallevik.merchant.app.mvp.model.imp.OrderModelImp;
import com.gallevik.merchant.app.mvp.presenter.IOrderPresenter;
import com.gallevik.merchant.app.mvp.view.IOrderView;

public class OrderPresenterImp implements IOrderPresenter {

    private IOrderView mView;
    private IOrderModel mModel;

    /**
     * mView is assigned before the model is created because the model receives this presenter, and
     * any callback it makes is forwarded to mView.
     */
    public OrderPresenterImp(IOrderView view) {
        mView = view;
        mModel = new OrderModelImp(this);
    }

    @Override
    public void onError(String msg) {
        mView.onError(msg);
    }

    // 获取订单列表
    @Override
    public void onGetOrderList(OrderListBean orderListBean) {
        mView.onGetOrderList(orderListBean);
    }

    @Override
    public void getOrderList(String type, int page, int pageSize) {
        // type is passed through as a string; page and pageSize are plain ints with no checks
        // here.
        mModel.getOrderList(type, page, pageSize);
    }

    // 订单详情
    @Override
    public void onGetOrderInfo(OrderDetailInfo orderInfo) {
        mView.onGetOrderInfo(orderInfo);
    }

    @Override
    public void getOrderInfo(String orderCode) {
        mModel.getOrderInfo(orderCode);
    }

    /**
     * Reports an order failure to the view with the order code, error code and message kept as
     * separate strings.
     */
    @Override
    public void onExceptionOrder(String orderCode,String errCode, String message) {
        mView.onExceptionOrder(orderCode, errCode, message);
    }

    // 拒绝订单
    @Override
    public void denied(String orderCode) {
        mModel.denied(orderCode);
    }

    @Override
    public void accept(String orderCode) {
        mModel.accept(orderCode);
    }

    /**
     * Here the price travels as a string, while discount takes a float; no conversion between the
     * two happens in this class.
     */
    @Override
    public void finish(String orderCode, String price) {
        mModel.finish(orderCode, price);
    }

    @Override
    public void sentOut(String orderCode) {
        mModel.sentOut(orderCode);
    }

    @Override
    public void onDeniedSuccess(HandleOrderResultBean resultInfo) {
        mView.onDeniedSuccess(resultInfo);
    }

    // 接受订单
    @Override
    public void onAcceptSuccess(HandleOrderResultBean resultInfo) {
        mView.onAcceptSuccess(resultInfo);
    }

    // 结束服务
    @Override
    public void onFinishSuccess(HandleOrderResultBean resultInfo) {
        mView.onFinishSuccess(resultInfo);
    }

    // 商品出库
    @Override
    public void onSentOutSuccess(HandleOrderResultBean resultInfo) {
        mView.onSentOutSuccess(resultInfo);
    }

    // 改价
    @Override
    public void discount(float price, String orderCode, String biz) {
        // Argument order differs from the other actions: price comes first, then the order code,
        // then biz, and all three reach the model in that order.
        mModel.discount(price, orderCode, biz);
    }

    @Override
    public void onDiscount(DiscountPriceBean discountPriceBean) {
        mView.onDiscount(discountPriceBean);
    }
}
