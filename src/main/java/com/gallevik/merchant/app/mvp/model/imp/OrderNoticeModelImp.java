/*
 * Loads merchant messages from HTTP_HOST.Message: paged lists filtered by a Type, plus an unread
 * summary from a separate endpoint. Both list methods build the same GET query, with page p, the
 * fixed pageLength, a type and the sort value "-time". They differ only in which bean they parse
 * and what they pass on. Results and server errors go to the presenter given to the constructor,
 * and that presenter is the only shared state.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.bean.OrderMessageBean;
import com.gallevik.merchant.app.bean.SystemMessageBean;
import com.gallevik.merchant.app.bean.UnReadMessageBean;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.IOrderNoticeModel;
import com.gallevik.merchant.app.mvp.presenter.IOrderNoticePresenter;
import com.gallevik.merchant.app.utils.JSONUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class OrderNoticeModelImp implements IOrderNoticeModel {
    private IOrderNoticePresenter mPresenter;
    /**
     * Sent as len on both list requests. Because it is fixed, callers move through messages only
     * by changing p.
     */
    private final int pageLength = 5;

    /**
     * Constants passed as the type parameter of a list request. getOrderNotice always sends Order,
     * while getMessage sends whichever constant the caller gives.
     */
    public enum Type {
        Order, // 订单推送
        System, // 系统消息
        Actice, // 活动推送
        Vehicle,
        Settlement // 结算通知
    }

    public OrderNoticeModelImp(IOrderNoticePresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void getOrderNotice(int p) {
        RequestParams params = new RequestParams(HTTP_HOST.Message.LIST);
        params.addParameter("p", p);
        params.addParameter("len", pageLength);
        params.addParameter("type", Type.Order);
        // getMessage sends the same sort value, so both list methods request the same ordering.
        params.addParameter("sort", "-time");
        Request.doGet(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    OrderMessageBean message = JSONUtils.Json2Obj(OrderMessageBean.class, response.getData());
                    mPresenter.onGetOrderNotice(message);
                } else {
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onTimeOut() {

            }
        });
    }

    @Override
    public void getMessage(int p, Type type) {
        RequestParams params = new RequestParams(HTTP_HOST.Message.LIST);
        params.addParameter("p", p);
        params.addParameter("len", pageLength);
        params.addParameter("type", type);
        params.addParameter("sort", "-time");
        Request.doGet(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                // Only the content of the parsed bean is passed on.
                if (response.isSuccess()) {
                    SystemMessageBean sysMsg = JSONUtils.Json2Obj(SystemMessageBean.class, response.getData());
                    mPresenter.onGetMessage(sysMsg.getContent());
                } else {
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onTimeOut() {

            }
        });
    }

    @Override
    public void getUnRead() {
        RequestParams params = new RequestParams(HTTP_HOST.Message.UNREAD);
        Request.doGet(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    UnReadMessageBean unReadMessageBean = JSONUtils.Json2Obj(UnReadMessageBean.class, response.getData());
                    mPresenter.onGetUnRead(unReadMessageBean);
                } else {
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            // This handler is empty, so a transport failure while fetching the unread summary
            // produces no presenter callback, unlike both list requests.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onTimeOut() {

            }
        });
    }
}
