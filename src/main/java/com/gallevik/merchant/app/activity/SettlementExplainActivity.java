/*
 * Static explanatory screen that only supplies a layout and a title string; initView sets nothing
 * up.
 */
package com.gallevik.merchant.app.activity;

import android.os.Bundle;

import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;

public class SettlementExplainActivity extends BaseActivity {
    @Override
    public int initContent() {
        return R.layout.activity_settlement_explain;
    }

    @Override
    public int setTitleText() {
        return R.string.txt_settlement_explain;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }
}
