/*
 * Posts the pay type and verification code to the shop account-bind endpoint and hands the parsed
 * signing data back to the presenter given at construction. Type 1 yields a WeChatPayBean that is
 * forwarded whole, while type 2 yields an AliPayResultBean whose body alone is forwarded.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.bean.AliPayResultBean;
import com.gallevik.merchant.app.bean.WeChatPayBean;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.IAccountBindModel;
import com.gallevik.merchant.app.mvp.presenter.IAccountBindPresenter;
import com.gallevik.merchant.app.utils.JSONUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class AccountBindModelImp implements IAccountBindModel{
	private IAccountBindPresenter mPresenter;

	public AccountBindModelImp(IAccountBindPresenter presenter){
		mPresenter = presenter;
	}

	/**
	 * type is final because the anonymous callback reads it later, after the request returns, to
	 * choose how to parse the response data.
	 */
	@Override
	public void bindAccount(final int type, String smsCode){
		RequestParams params = new RequestParams(HTTP_HOST.Shop.ACCOUNT_BIND);
		params.addParameter("pay", type);
		params.addParameter("verifycode", smsCode);
		Request.doPost(params, new ResponseCallback<Response>(){
			@Override
			public void onSuccess(Response response){
				if (response.isSuccess()){
					// A successful response with any type other than 1 or 2 matches no case and
					// triggers no presenter callback.
					switch (type){
						case 1:
							WeChatPayBean signInfo = JSONUtils.Json2Obj(WeChatPayBean.class, response.getData());
							mPresenter.onWeChatSignSuccess(signInfo);
							break;
						case 2:
							AliPayResultBean resultBean = JSONUtils.Json2Obj(AliPayResultBean.class, response.getData());
							mPresenter.onAliPaySignSuccess(resultBean.getBody());
							break;
					}
				}else{
					mPresenter.onError(response.getMessage());
				}
			}

			@Override
			public void onError(Throwable ex){
				// Transport failures reach the presenter through the same onError as server-side
				// rejections, carrying the exception message.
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
