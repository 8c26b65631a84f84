/*
 * Receives the WeChat payment result. initView creates and registers the API object, then
 * handleIntent passes the launching intent to this handler. onResp reposts the response on the
 * default EventBus for subscribers elsewhere in the app and closes the activity.
 */
package com.gallevik.merchant.app.wxapi;

import android.os.Bundle;

import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * <p/>
 * 微信支付返回逻辑
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public int initContent() {
        // A loading layout is shown while the intent is handled.
        return R.layout.loading_dialog;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        EventBus eventBus = EventBus.getDefault();
        eventBus.post(resp);
        finish();
    }
}
