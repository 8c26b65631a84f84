/*
 * Welcome screen whose two buttons hand off to toLogin and toRegist. It finishes itself when a
 * CloseStartActivityEvent is posted, and it keeps its EventBus registration from initView until
 * onDestroy.
 */
package com.gallevik.merchant.app.activity;

import android.os.Bundle;
import android.view.View;

import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.eventbus.CloseStartActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Welcome screen shown when no user is saved: leads to login or registration and closes once
 * either succeeds (CloseStartActivityEvent).
 */
public class StartActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int initContent() {
        return R.layout.activity_start;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.to_login_btn).setOnClickListener(this);
        findViewById(R.id.to_regist_btn).setOnClickListener(this);
        // Registering here lets the event reach this screen while the login or registration screen
        // is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_login_btn:
                toLogin();
                break;
            case R.id.to_regist_btn:
                toRegist();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread, where finish is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(CloseStartActivityEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initView, so the bus drops its reference to the finished
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
