/*
 * Merchant certification screen that shows a map. The map view and its map are set up once through
 * BaseLocationActivity, and location updates are ignored.
 */
package com.gallevik.merchant.app.activity;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.TextureMapView;
import com.gallevik.merchant.app.R;

public class CertificationActivity extends BaseLocationActivity {
    @Override
    public int initContent() {
        return R.layout.activity_certification;
    }

    @Override
    public int setTitleText() {
        return R.string.txt_merchants_cert;
    }


    @Override
    public void initView(Bundle savedInstanceState) {

        mapView = (TextureMapView) findViewById(R.id.map);
        // The map view needs the saved state passed to its own onCreate.
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap(false, false);
        }

    }


    @Override
    public void onLocation(AMapLocation loc) {

    }
}
