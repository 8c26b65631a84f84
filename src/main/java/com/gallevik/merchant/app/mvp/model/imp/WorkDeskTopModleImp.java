/*
 * Loads the work desk entries with a GET request that carries no parameters. The data is parsed as
 * a JSON array into a list of WorkDeskTopBean and passed to the presenter. A response that is not
 * a success sends the server's message to onError. A failed request sends the exception's message.
 * Cancel, timeout and finish events are ignored.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.bean.WorkDeskTopBean;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.IWorkDeskTopModel;
import com.gallevik.merchant.app.mvp.presenter.IWorkDeskTopPresenter;
import com.gallevik.merchant.app.utils.JSONUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class WorkDeskTopModleImp implements IWorkDeskTopModel {

    private IWorkDeskTopPresenter mPresenter;

    public WorkDeskTopModleImp(IWorkDeskTopPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getWorkDeskTop() {
        RequestParams entity = new RequestParams(HTTP_HOST.DeskTop.INDEX);
        Request.doGet(entity, new ResponseCallback<Response>() {
            @Override
            public void onError(Throwable e) {
                mPresenter.onError(e.getMessage());
            }
            @Override
            public void onTimeOut() {

            }

            @Override
            public void onSuccess(Response response) {
                if(response.isSuccess()){
                    // Json2List receives the array class WorkDeskTopBean[].class, so the payload
                    // is expected to be a JSON array. Its elements come back as a List in their
                    // original order.
                    List<WorkDeskTopBean> list = JSONUtils.Json2List(response.getData(),WorkDeskTopBean[].class);
                    mPresenter.onGetWorkDeskTop(list);
                }else{
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
