/*
 * Asks the version endpoint about the android_shop client and passes either the parsed VersionBean
 * or the server's message to the presenter given at construction.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.bean.VersionBean;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.ICheckVersionModel;
import com.gallevik.merchant.app.mvp.presenter.ICheckVersionPresenter;
import com.gallevik.merchant.app.utils.JSONUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class CheckVersionModelImp implements ICheckVersionModel{

	/**
	 * Receives every result; assigned once in the constructor.
	 */
	private ICheckVersionPresenter mPresenter;

	public CheckVersionModelImp(ICheckVersionPresenter presenter){
		mPresenter = presenter;
	}

	@Override
	public void checkVersion(){
		RequestParams params = new RequestParams(HTTP_HOST.Version.CLIENT);
		// clientType is fixed, so this model only ever checks the android_shop client.
		params.addParameter("clientType", "android_shop");
		Request.doGet(params, false, new ResponseCallback<Response>(){
			@Override
			public void onSuccess(Response response){
				if (response.isSuccess()){
					VersionBean version = JSONUtils.Json2Obj(VersionBean.class, response.getData());
					mPresenter.onCheckVersionFinish(version);
				}else{
					mPresenter.onError(response.getMessage());
				}
			}

			// Transport errors run no presenter callback, while a server rejection still reaches
			// onError.
			@Override
			public void onError(Throwable ex){}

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
