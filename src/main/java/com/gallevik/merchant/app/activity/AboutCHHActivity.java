/*
 * Shows an about screen that inflates its layout and fills the version text view with the version
 * name APKVersionUtils returns for this context.
 */
package com.gallevik.merchant.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.utils.APKVersionUtils;

public class AboutCHHActivity extends BaseActivity {

    private TextView mVersion;

    @Override
    public int setTitleText() {
        return R.string.txt_menu_about_us;
    }

    @Override
    public int initContent() {
        return R.layout.activity_about_chh;
    }

    @Override
    public void initView(Bundle save) {
        mVersion = (TextView) findViewById(R.id.version);
        // The text is set once, when the view is first initialised.
        mVersion.setText(APKVersionUtils.getVerName(this));
    }
}
