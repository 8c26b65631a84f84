/*
 * Fetches unread data, paged order notices and paged messages of a given OrderNoticeModelImp.Type,
 * each delivered through its own callback. Messages arrive as a list of NewNoticeBean, while order
 * notices arrive as one OrderMessageBean.
 */
package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.bean.NewNoticeBean;
import com.gallevik.merchant.app.bean.OrderMessageBean;
import com.gallevik.merchant.app.bean.UnReadMessageBean;
import com.gallevik.merchant.app.mvp.model.imp.OrderNoticeModelImp;

import java.util.List;

public interface IOrderNoticePresenter extends BasePresenter {
    void getUnRead();
    void onGetUnRead(UnReadMessageBean unreadBean);

    void getOrderNotice(int page);
    void onGetOrderNotice(OrderMessageBean orderMessage);

    void getMessage(int page, OrderNoticeModelImp.Type type);

    void onGetMessage(List<NewNoticeBean> newNoticeBeans);
}
