/*
 * Wraps the biz list, edit and enable-switch endpoints for the presenter given at construction.
 * Each call builds RequestParams, sends a GET for the list or a POST for changes, and turns the
 * response into a presenter callback. Listing parses the data into BizInfoBean objects, editing
 * reports plain success, and the switch reports enable and disable outcomes through separate
 * success and failure callbacks.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.bean.BizInfoBean;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.IBizMangeModel;
import com.gallevik.merchant.app.mvp.presenter.IBizMangePresenter;
import com.gallevik.merchant.app.utils.JSONUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class BizMangeModelImp implements IBizMangeModel{

	private IBizMangePresenter mPresenter;

	public BizMangeModelImp(IBizMangePresenter presenter){
		mPresenter = presenter;
	}

	@Override
	public void getMyBizList(BizStatus status){
		RequestParams params = new RequestParams(HTTP_HOST.Biz.LIST);
		// The BizStatus constant is added as it is, with no mapping to a separate code.
		params.addParameter("status", status);
		Request.doGet(params, new ResponseCallback<Response>(){
			@Override
			public void onSuccess(Response response){
				if (response.isSuccess()){
					// The data is parsed as a BizInfoBean array and handed on as a List.
					List<BizInfoBean> bizList = JSONUtils.Json2List(response.getData(), BizInfoBean[].class);
					mPresenter.onGetMyBizList(bizList);
				}else{
					mPresenter.onError(response.getMessage());
				}
			}

			@Override
			public void onError(Throwable ex){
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

	@Override
	public void addBiz(long bizId, String biz){

	}

	@Override
	public void setBiz(long id, String serviceDay, String serviceTime, String payType, String marketPrice, String shopPrice, String biz){
		// All edit fields, prices included, are sent as the strings the caller passes; none is
		// parsed or checked here.
		RequestParams params = new RequestParams(HTTP_HOST.Biz.SET);
		params.addParameter("id", id);
		params.addParameter("serviceday", serviceDay);
		params.addParameter("servicetime", serviceTime);
		params.addParameter("paytype", payType);
		params.addParameter("marketprize", marketPrice);
		params.addParameter("shoppirze", shopPrice);
		params.addParameter("biz", biz);
		Request.doPost(params, new ResponseCallback<Response>(){
			@Override
			public void onSuccess(Response response){
				if (response.isSuccess()){
					mPresenter.setBizSuccess();
				}else{
					mPresenter.onError(response.getMessage());
				}
			}

			@Override
			public void onError(Throwable ex){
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

	/**
	 * isEnable is final so the callback can pick which of the enable or disable callbacks to fire
	 * once the request returns.
	 */
	@Override
	public void setBizSwitch(long id, final boolean isEnable){
		RequestParams params = new RequestParams(HTTP_HOST.Biz.SWITCH);
		params.addParameter("id", id);
		// The flag goes over the wire as 1 for enable and 0 for disable.
		params.addParameter("active", isEnable? 1 : 0);
		Request.doPost(params, new ResponseCallback<Response>(){
			@Override
			public void onSuccess(Response response){
				if (response.isSuccess()){
					if (isEnable){
						mPresenter.onBizEnableSuccess();
					}else{
						mPresenter.onBizDisEnableSuccess();
					}
				}else{
					// A rejected switch reports only the failed direction; the server's message is
					// not passed on.
					if (isEnable){
						mPresenter.onBizEnableFailed();
					}else{
						mPresenter.onBizDisEnableFailed();
					}
				}
			}

			@Override
			public void onError(Throwable ex){
				// Transport errors end the same way as server rejections, through the failure
				// callback for the requested direction.
				if (isEnable){
					mPresenter.onBizEnableFailed();
				}else{
					mPresenter.onBizDisEnableFailed();
				}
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

	/**
	 * Filter passed to getMyBizList as its status parameter.
	 */
	public enum BizStatus{
		All,
		Active,
		Disable,
		Audit,
		InDuration,
		Expired;
	}
}
