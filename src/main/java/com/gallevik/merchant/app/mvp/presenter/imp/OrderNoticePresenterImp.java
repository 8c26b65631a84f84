/*
 * Relays order-notice requests to an OrderNoticeModelImp and hands results back to an order-notice
 * view: paged order notices, the unread summary, and paged messages selected by an
 * OrderNoticeModelImp.Type. Each request method forwards its arguments unchanged, and each on…
 * method passes its bean or list to the view as received.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.bean.NewNoticeBean;
import com.gallevik.merchant.app.bean.OrderMessageBean;
import com.gallevik.merchant.app.bean.UnReadMessageBean;
import com.gallevik.merchant.app.mvp.model.IOrderNoticeModel;
import com.gallevik.merchant.app.mvp.model.imp.OrderNoticeModelImp;
import com.gallevik.merchant.app.mvp.presenter.IOrderNoticePresenter;
import com.gallevik.merchant.app.mvp.view.IOrderNoticeView;

import java.util.List;

/**
 * Suppresses every compiler warning for the whole class, so none will surface here when it is
 * edited.
 */
@SuppressWarnings("all")
public class OrderNoticePresenterImp implements IOrderNoticePresenter {

    private IOrderNoticeView mView;
    private IOrderNoticeModel mModel;

    public OrderNoticePresenterImp(IOrderNoticeView view) {
        mView = view;
        mModel = new OrderNoticeModelImp(this);
    }

    @Override
    public void onError(String msg) {
        mView.onError(msg);
    }

    @Override
    public void onGetOrderNotice(OrderMessageBean message) {
        mView.onGetOrderNotice(message);
    }

    @Override
    public void getOrderNotice(int page) {
        mModel.getOrderNotice(page);
    }

    @Override
    public void getUnRead() {
        mModel.getUnRead();
    }

    @Override
    public void onGetUnRead(UnReadMessageBean unReadMessageBean) {
        mView.onGetUnRead(unReadMessageBean);
    }

    @Override
    public void getMessage(int page, OrderNoticeModelImp.Type type) {
        mModel.getMessage(page, type);
    }

    /**
     * The same list reference goes to the view; nothing is filtered or reordered here.
     */
    @Override
    public void onGetMessage(List<NewNoticeBean> message) {
        mView.onGetMessage(message);
    }
}
