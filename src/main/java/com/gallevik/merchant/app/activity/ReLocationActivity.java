/*
 * Lets the user pick a map position, starting from the LatLng in "key_location". setUpMap brings
 * in the location button, the device position and the centre marker. moveToLocation returns false,
 * so a device fix never pulls the camera off the given point. A map tap animates the camera, the
 * centre marker follows, and submit returns the camera target.
 */
package com.gallevik.merchant.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.gallevik.merchant.app.R;

/**
 * Picks a position: opens on the "key_location" point, a map tap or drag moves the centre marker,
 * and submit returns RESULT_OK with the picked point as "position".
 */
public class ReLocationActivity extends BaseLocationActivity {

    @Override
    public int initContent() {
        return R.layout.activity_relocation;
    }

    @Override
    public int setTitleText() {
        return R.string.txt_relocation;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mapView = (TextureMapView) findViewById(R.id.map);
        // onCreate receives the saved state and must run before getMap.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            // Only a fresh start jumps to the passed point at zoom 18, so recreating the screen
            // does not reset the camera there.
            if (savedInstanceState == null) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom((LatLng) getIntent().getParcelableExtra("key_location"), 18));
            }
            // This must follow the getMap assignment, because setUpMap uses aMap.
            setUpMap(true, true);
        }
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera target is where the centre marker sits, so it is the picked point.
                setResult(RESULT_OK, new Intent().putExtra("position", aMap.getCameraPosition().target));
                finish();
            }
        });
    }

    @Override
    protected boolean moveToLocation() {
        return false;
    }

    /**
     * Fixes are not used here; the device position appears only through the my-location layer
     * enabled in setUpMap.
     */
    @Override
    public void onLocation(AMapLocation location) {
    }
}
