/*
 * Abstract base activity whose initView does nothing, so subclasses need not set up views.
 */
package com.gallevik.merchant.app.activity;

import android.os.Bundle;

import com.gallevik.merchant.app.BaseActivity;

public abstract class BaseDialogActivity extends BaseActivity {
    @Override
    public void initView(Bundle savedInstanceState) {

    }
}
