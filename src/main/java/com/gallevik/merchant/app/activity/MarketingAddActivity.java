/*
 * Supplies the layout for adding a marketing plan to the base activity and sets up no views or
 * listeners of its own.
 */
package com.gallevik.merchant.app.activity;

import android.os.Bundle;

import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;

/**
 * 添加营销方案界面
 */

public class MarketingAddActivity extends BaseActivity {
    @Override
    public int initContent() {
        return R.layout.activity_marketing_add;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }
}
