/*
 * Refreshes the user's token periodically while the service runs. A CountDownTimer with an
 * effectively endless duration ticks every three minutes, firing its first tick right after start,
 * and each tick asks UpdateTokenPresenterImp to update the token. The presenter reports back
 * through the IUpdateTokenView methods this service implements, and onGetNewToken stores the token
 * on the logged-in user's Security. The presenter is built in onCreate, which runs before any
 * onStartCommand, so it exists before the timer can tick.
 */
package com.gallevik.merchant.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.mvp.presenter.IUpdateTokenPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.UpdateTokenPresenterImp;
import com.gallevik.merchant.app.mvp.view.IUpdateTokenView;
import com.gallevik.merchant.app.utils.L;

/**
 * 更新Token
 * <p/>
 * 在开启本服务时，立刻开启定时
 */
public class UpdateTokenService extends Service implements IUpdateTokenView {

    private IUpdateTokenPresenter mPresenter;

    /**
     * Long.MAX_VALUE milliseconds keeps the countdown running far beyond any service lifetime, so
     * onFinish has nothing to do.
     */
    private long time = Long.MAX_VALUE;
    /**
     * 定时器间隔时间（3分钟）
     */
    private long downTime = 3 * 60 * 1000;
    private CountDownTimer downTimer = new CountDownTimer(time, downTime) {
        /**
         * 定时器每次触发时请求更新Token
         */
        @Override
        public void onTick(long millisUntilFinished) {
            L.i("正在请求更新Token=====================");
            mPresenter.updateToken();
        }

        @Override
        public void onFinish() {

        }
    };

    public UpdateTokenService() {
        super();
    }

    /**
     * Has no members, and onBind returns a new instance on each bind, so binding exposes nothing
     * of the service.
     */
    public class MyBinder extends Binder {

    }

    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    public void onCreate() {
        super.onCreate();
        mPresenter = new UpdateTokenPresenterImp(this);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        //启动定时器
        if (downTimer != null){
            // Each start command restarts the countdown from the beginning; cancel drops the
            // running one's pending tick, so only one chain runs.
            downTimer.cancel();
            downTimer.start();
            L.i("==【start UpdateTokenService】");
        }
        // Keeps Service's default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onGetNewToken(String newToken) {
        // Requires both the user bean and its Security to be non-null.
        App.getUserBean().getSecurity().setToken(newToken);
        L.i("==【更新token成功】");
    }

    @Override
    public void onError(String msg) {
        //更新Token失败
    }

    @Override
    public void onDestroy() {
        L.e("UpdateTokenService 【onDestroy】");
        if (downTimer != null){
            // Cancelling stops further ticks, so the presenter isn't called after the service is
            // destroyed.
            downTimer.cancel();
        }
        super.onDestroy();
    }
}
