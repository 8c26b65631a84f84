/*
 * Logs the stored user in again on the IntentService worker thread. It posts the phone number and
 * the session seed header to the login endpoint synchronously. On success it puts the returned
 * Security on the user bean, saves the bean under "UserBean" and starts the RabbitMQ listener
 * service. On a failed response it opens LoginActivity in a new task, and any exception is only
 * printed.
 */
package com.gallevik.merchant.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.activity.LoginActivity;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.Security;
import com.gallevik.merchant.app.mvp.presenter.ILoginPresenter;
import com.gallevik.merchant.app.utils.JSONUtils;
import com.gallevik.merchant.app.utils.SPUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReCertificationService extends IntentService{
    public static final String TAG = ReCertificationService.class.getSimpleName();
    private ILoginPresenter mLoginPresenter;


    public ReCertificationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        try {
            RequestParams params = new RequestParams(HTTP_HOST.User.LOGIN);
            // 账户
            params.addParameter("username",App.getUserBean().getPhoneNumber());

            // 更新headers中的session并得到更新后的数据(session)
            params.addHeader("CHH-Session-Seed",App.getUserBean().getSecurity().getMetaSeed());
            Request.setParams(params,false);

            // A blocking call, which is allowed here because onHandleIntent runs on a worker
            // thread rather than the main thread.
            String result = x.http().postSync(params,String.class);

            Response response = JSONUtils.parseResponse(result);
            if (response.isSuccess()){
                Security security = JSONUtils.Json2Obj(Security.class,response.getData());
                App.getUserBean().setSecurity(security);
                SPUtils spUtils = new SPUtils(this);
                // Persisting after setSecurity means the saved bean carries the new Security.
                spUtils.putObject("UserBean",App.getUserBean());
                // The listener is started only after the new Security is in place.
                App.getInstance().startRabbitListenerService();
            }else{
                Intent toLoginIntent=new Intent(this,LoginActivity.class);
                // A Service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                toLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(toLoginIntent);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
