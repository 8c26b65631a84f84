/*
 * Runs one GET against the biz-list endpoint and hands the outcome to the presenter fixed at
 * construction; the cancel, timeout and finish hooks do nothing.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.bean.BizListBean;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.IBizListModel;
import com.gallevik.merchant.app.mvp.presenter.IBizListPresenter;
import com.gallevik.merchant.app.utils.JSONUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Loads biz list data from the data dictionary endpoint. It reports either the parsed list or the
 * server's message (the exception's message when the request fails).
 */
public class BizListModelImp implements IBizListModel{

	/**
	 * Receiver of every result; set once in the constructor.
	 */
	private IBizListPresenter mPresenter;

	public BizListModelImp(IBizListPresenter presenter){
		mPresenter = presenter;
	}

	@Override
	public void getBizList(){
		RequestParams params = new RequestParams(HTTP_HOST.Data.BIZ_LIST);
		// Both dictionary codes go in one comma-separated value, so a single request parses into
		// one BizListBean.
		params.addParameter("code", "mainbiz,notspecialbiz");
		Request.doGet(params, new ResponseCallback<Response>(){
			@Override
			public void onSuccess(Response response){
				if (response.isSuccess()){
					BizListBean bizlist = JSONUtils.Json2Obj(BizListBean.class, response.getData());
					mPresenter.onGeBizList(bizlist);
				}else{
					mPresenter.onError(response.getMessage());
				}
			}

			@Override
			public void onError(Throwable ex){
				// Request failures use the same presenter onError as server rejections, so the
				// presenter cannot tell them apart by which callback fires.
				mPresenter.onError(ex.getMessage());
			}

			@Override
			public void onCancelled(Callback.CancelledException cex){

			}

			@Override
			public void onTimeOut(){

			}
			@Override
			public void onFinished(){

			}
		});
	}
}
