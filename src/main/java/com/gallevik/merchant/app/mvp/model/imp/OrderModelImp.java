/*
 * Turns order actions into calls on the HTTP_HOST.Order endpoints: list, detail, deny, accept,
 * finish, send out and discount. List, detail and discount go through Request.doGet, while deny,
 * accept, finish and send out go through Request.doPost. On a good reply the reply's data part is
 * parsed by JSONUtils.Json2Obj into the bean for that call, and the bean goes to the matching
 * presenter callback. Only deny and accept look at the server's error code. The presenter
 * reference, set once in the constructor, is the only state, and the model keeps no order data
 * between calls.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.bean.DiscountPriceBean;
import com.gallevik.merchant.app.bean.ErrorCode;
import com.gallevik.merchant.app.bean.HandleOrderResultBean;
import com.gallevik.merchant.app.bean.OrderDetailInfo;
import com.gallevik.merchant.app.bean.OrderListBean;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.IOrderModel;
import com.gallevik.merchant.app.mvp.presenter.IOrderPresenter;
import com.gallevik.merchant.app.utils.JSONUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Model behind IOrderPresenter. Each method sends one request and answers through the presenter
 * passed to the constructor. A reply with isSuccess() false goes to onError with the server
 * message, unless the method routes its error code elsewhere. Transport errors go to onError with
 * the exception's message; timeouts and cancels don't reach the presenter.
 */
public class OrderModelImp implements IOrderModel {
    /**
     * Every callback below dereferences this field, so it must be non-null before any reply
     * arrives. It is never reassigned after construction.
     */
    private IOrderPresenter mPresenter;

    public OrderModelImp(IOrderPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void getOrderList(String type, int p, int cnt) {
        // type, p and cnt are sent unchanged as GET parameters. No paging arithmetic is done here,
        // so the caller chooses both the page number and the count.
        RequestParams params = new RequestParams(HTTP_HOST.Order.ORDER_LIST);
        params.addParameter("type", type);
        params.addParameter("p", p);
        params.addParameter("cnt", cnt);
        Request.doGet(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    // Only the data part of the reply is parsed, not the whole Response, and the
                    // resulting OrderListBean is handed on as it is.
                    OrderListBean list = JSONUtils.Json2Obj(OrderListBean.class, response.getData());
                    mPresenter.onGetOrderList(list);
                } else {
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            // onFinished is empty, so there is no shared completion hook. The presenter learns
            // that the request ended only through onGetOrderList or onError.
            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                // Throwable.getMessage() may return null, and in that case onError receives null
                // rather than text.
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onTimeOut() {

            }
        });
    }

    @Override
    public void getOrderInfo(String orderCode) {
        // Fetches a single order by its code and passes the parsed OrderDetailInfo to
        // onGetOrderInfo.
        RequestParams params = new RequestParams(HTTP_HOST.Order.ORDER_INFO);
        params.addBodyParameter("code", orderCode);
        Request.doGet(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    OrderDetailInfo info = JSONUtils.Json2Obj(OrderDetailInfo.class, response.getData());
                    mPresenter.onGetOrderInfo(info);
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
    public void denied(final String code) {
        RequestParams params = new RequestParams(HTTP_HOST.Order.ORDER_DENIED);
        params.addParameter("code", code);
        // Posted with a single code parameter. A good reply is parsed as HandleOrderResultBean and
        // goes to onDeniedSuccess.
        Request.doPost(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {

                if (response.isSuccess()) {
                    HandleOrderResultBean info = JSONUtils.Json2Obj(HandleOrderResultBean.class, response.getData());
                    mPresenter.onDeniedSuccess(info);
                } else {
                    // A failed reply is routed by its error code. B3030101 and F1030318 both go to
                    // onExceptionOrder with the order code, the error code and the message, and
                    // any other code falls through to plain onError. For example, a deny reply
                    // with isSuccess() false and code F1030318 calls onExceptionOrder(code,
                    // F1030318, message) and never reaches onError.
                    switch (response.getErrorCode())
                    {
                        case ErrorCode.B3030101:
                            mPresenter.onExceptionOrder(code,response.getErrorCode(),response.getMessage());
                            break;
                        case ErrorCode.F1030318:
                            mPresenter.onExceptionOrder(code,response.getErrorCode(),response.getMessage());
                            break;
                        default:
                            mPresenter.onError(response.getMessage());
                            break;
                    }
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
    public void accept(final String code) {
        RequestParams params = new RequestParams(HTTP_HOST.Order.ORDER_ACCEPT);
        params.addParameter("code", code);
        Request.doPost(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    HandleOrderResultBean info = JSONUtils.Json2Obj(HandleOrderResultBean.class, response.getData());
                    mPresenter.onAcceptSuccess(info);
                } else {
                    // These cases match the ones in denied. A code added to one switch is not
                    // handled by the other unless it is added there too.
                    switch (response.getErrorCode())
                    {
                        case ErrorCode.B3030101:
                            mPresenter.onExceptionOrder(code,response.getErrorCode(),response.getMessage());
                            break;
                        case ErrorCode.F1030318:
                            mPresenter.onExceptionOrder(code,response.getErrorCode(),response.getMessage());
                            break;
                        default:
                            mPresenter.onError(response.getMessage());
                            break;
                    }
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
    public void finish(String code, String price) {
        RequestParams params = new RequestParams(HTTP_HOST.Order.ORDER_FINISH);
        params.addParameter("code", code);
        params.addParameter("prize", price);
        Request.doPost(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    HandleOrderResultBean info = JSONUtils.Json2Obj(HandleOrderResultBean.class, response.getData());
                    mPresenter.onFinishSuccess(info);
                } else {
                    // No error code is special-cased here, unlike accept and deny, so every failed
                    // reply, B3030101 and F1030318 included, goes to onError.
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
    public void sentOut(String code) {
        RequestParams params = new RequestParams(HTTP_HOST.Order.ORDER_SENTOUT);
        params.addParameter("code", code);
        Request.doPost(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    HandleOrderResultBean info = JSONUtils.Json2Obj(HandleOrderResultBean.class, response.getData());
                    mPresenter.onSentOutSuccess(info);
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
    public void discount(float price, String orderCode, String biz) {
        RequestParams params = new RequestParams(HTTP_HOST.Order.DISCOUNT);
        params.addParameter("prize", price);
        params.addParameter("code", orderCode);
        params.addParameter("biz",biz);
        // Sent with doGet, like the list and detail requests.
        Request.doGet(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    DiscountPriceBean discountPriceBean = JSONUtils.Json2Obj(DiscountPriceBean.class, response.getData());
                    mPresenter.onDiscount(discountPriceBean);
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
                // Same transport-error path as every other request here, so the presenter cannot
                // tell from onError which of the seven calls failed.
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onTimeOut() {

            }
        });
    }
}
