/*
 * Fetches province, city and area dictionary entries in one GET and passes the parsed
 * AdministrativeRegionBean to the presenter given at construction.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.bean.AdministrativeRegionBean;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.IAdministrativeRegionModel;
import com.gallevik.merchant.app.mvp.presenter.IAdministrativeRegionPresenter;
import com.gallevik.merchant.app.utils.JSONUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class AdministrativeRegionModelImp implements IAdministrativeRegionModel{
	private IAdministrativeRegionPresenter mPresenter;

	public AdministrativeRegionModelImp(IAdministrativeRegionPresenter presenter){
		mPresenter = presenter;
	}

	@Override
	public void getRegion(){
		RequestParams params = new RequestParams(HTTP_HOST.Data.DICTIONARY);
		// All three dictionary codes go in one comma-separated value, so a single request covers
		// them.
		params.addParameter("code", "province,city,area");
		Request.doGet(params, false, new ResponseCallback<Response>(){
			@Override
			public void onSuccess(Response response){
				// Only a successful response reaches the presenter; a rejected response, an error,
				// a cancel or a timeout runs no presenter callback.
				if (response.isSuccess()){
					AdministrativeRegionBean region = JSONUtils.Json2Obj(AdministrativeRegionBean.class, response.getData());
					mPresenter.onGetRegion(region);
				}
			}

			@Override
			public void onError(Throwable ex){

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
