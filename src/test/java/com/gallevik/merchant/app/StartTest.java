/*
 * Checks that a first launch ends on StartActivity with the region table filled and both the login
 * and the registration buttons visible.
 */
package com.gallevik.merchant.app;

import android.view.View;

import com.gallevik.merchant.app.activity.StartActivity;
import com.gallevik.merchant.app.database.RegionDBHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunDownloadsRegionsAndLandsOnTheWelcomeScreen() throws Exception {
        startFromLauncher();
        StartActivity start = next(StartActivity.class);

        // The region query must already hold rows once StartActivity is reached, so the region
        // download has to finish before the welcome screen is shown.
        assertFalse(RegionDBHelper.query().isEmpty());
        assertEquals(View.VISIBLE, start.findViewById(R.id.to_login_btn).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.to_regist_btn).getVisibility());
    }
}
