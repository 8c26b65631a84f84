/*
 * Shows the agreement page by loading an HTML file bundled with the app into a WebView that has
 * JavaScript enabled.
 */
package com.gallevik.merchant.app.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;

public class AgreementActivity extends BaseActivity {
    private WebView mWeb;

    @Override
    public int setTitleText() {
        return R.string.txt_gallevik_agreement;
    }

    @Override
    public int initContent() {
        return R.layout.activity_agreement;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mWeb = (WebView) findViewById(R.id.web_view);
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.loadUrl("file:///android_asset/chehahaxieyi.html");
    }
}
