/*
 * View callbacks for order notices: the order message result, the unread-message summary and a
 * list of new notices; failures come through BaseView's onError.
 */
package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.bean.NewNoticeBean;
import com.gallevik.merchant.app.bean.OrderMessageBean;
import com.gallevik.merchant.app.bean.UnReadMessageBean;

import java.util.List;

public interface IOrderNoticeView extends BaseView {
    void onGetOrderNotice(OrderMessageBean result);

    void onGetUnRead(UnReadMessageBean result);

    void onGetMessage(List<NewNoticeBean> result);

}
