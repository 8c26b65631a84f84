/*
 * An empty activity whose onCreate only calls the platform implementation and sets no content
 * view.
 */
package com.gallevik.merchant.app.activity;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
