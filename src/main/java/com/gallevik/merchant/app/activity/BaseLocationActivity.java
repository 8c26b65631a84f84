/*
 * Gives map screens one shared location flow built on AMap. A subclass assigns mapView and aMap,
 * then calls setUpMap, which sets up the location UI, can pin a centre marker and starts a
 * location client. Each fix comes in through onLocationChanged, which drops failures, moves the
 * camera once and passes the fix on to onLocation. The hooks moveToLocation, isNeedCenterMarker
 * and setLocationType change that flow, and the lifecycle methods forward to mapView and release
 * the client.
 */
package com.gallevik.merchant.app.activity;

import android.content.Context;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.utils.L;

/**
 * Map screen base: subclasses assign mapView/aMap and call setUpMap. The device is located with
 * AMapLocationClient, the camera moves to the first fix, and a marker can sit on the camera centre.
 */
public abstract class BaseLocationActivity extends BaseActivity implements AMapLocationListener {
    /**
     * Assigned by the subclass before setUpMap; every lifecycle forward checks it for null, so a
     * screen that never sets it still runs.
     */
    protected TextureMapView mapView;
    protected AMap aMap;
    /**
     * Held only so onDestroy can release it; it stays null if setUpMap is never called.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Turns true after the first successful fix, which limits the camera jump to that fix.
     */
    private boolean located;

    /**
     * @param showLocationButton shows the my-location button
     * @param myLocationEnabled  shows the device position on the map
     */
    protected void setUpMap(boolean showLocationButton, boolean myLocationEnabled) {
        // aMap must already be assigned, since these calls dereference it.
        aMap.getUiSettings().setMyLocationButtonEnabled(showLocationButton);
        aMap.setMyLocationEnabled(myLocationEnabled);
        if (isNeedCenterMarker()) {
            addCenterMarker(aMap);
            // The click listener is installed only together with the centre marker; without the
            // marker, taps keep the map's default handling.
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    onMarkerClickListener(marker);
                    // Returning true reports the tap to the map as handled.
                    return true;
                }
            });
        }
        // setLocationType() == 1 asks for a single fix; any other value, including the default 2,
        // keeps fixes coming to this activity.
        mLocationClient = startLocation(this, setLocationType() == 1, this);
    }

    /** Adds a marker that stays on the camera centre. */
    public static Marker addCenterMarker(AMap aMap) {
        final Marker marker = aMap.addMarker(new MarkerOptions().position(aMap.getCameraPosition().target));
        // Both callbacks set the position, so the marker tracks the centre during a drag and lands
        // on the final target.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                marker.setPosition(position.target);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                marker.setPosition(position.target);
            }
        });
        return marker;
    }

    public static AMapLocationClient startLocation(Context context, boolean once, AMapLocationListener listener) {
        // The application context keeps the client from holding the calling activity.
        AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationOption(new AMapLocationClientOption().setOnceLocation(once));
        client.setLocationListener(listener);
        client.startLocation();
        return client;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A non-zero code returns before located is set, so a failed attempt does not use up the
        // one-time camera move, and onLocation never sees a failed fix.
        if (location.getErrorCode() != 0) {
            L.e("location failed: " + location.getErrorCode() + " " + location.getErrorInfo());
            return;
        }
        // Zoom 17 is applied only on the first successful fix and only when moveToLocation allows
        // it; later fixes leave the camera where the user put it.
        if (!located && moveToLocation()) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 17));
        }
        located = true;
        onLocation(location);
    }

    /** Whether the camera moves to the first location fix. */
    protected boolean moveToLocation() {
        return true;
    }

    /** Whether a marker follows the camera centre (a tap on it goes to onMarkerClickListener). */
    protected boolean isNeedCenterMarker() {
        return true;
    }

    /** 1: locate once; otherwise keep locating. */
    protected int setLocationType() {
        return 2;
    }

    public abstract void onLocation(AMapLocation location);

    public void onMarkerClickListener(Marker marker) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The client is destroyed before the map and before super.onDestroy, so no fix reaches a
        // torn-down screen.
        if (mLocationClient != null) mLocationClient.onDestroy();
        if (mapView != null) mapView.onDestroy();
        super.onDestroy();
    }
}
