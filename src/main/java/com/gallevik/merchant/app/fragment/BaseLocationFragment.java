package com.gallevik.merchant.app.fragment;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.gallevik.merchant.app.activity.BaseLocationActivity;
import com.gallevik.merchant.app.utils.L;

/**
 * Map fragment base: the subclass assigns mapView/aMap and calls setUpMap. locationMarker stays on
 * the camera centre, so its position is the point the user picked; autoLocation() starts a
 * one-time device fix that moves the camera.
 */
public abstract class BaseLocationFragment extends BaseFragment implements AMapLocationListener {
    protected TextureMapView mapView;
    protected AMap aMap;
    protected Marker locationMarker;
    private AMapLocationClient mLocationClient;

    /**
     * @param showLocationButton shows the my-location button
     * @param myLocationEnabled  shows the device position on the map
     */
    protected void setUpMap(boolean showLocationButton, boolean myLocationEnabled) {
        aMap.getUiSettings().setMyLocationButtonEnabled(showLocationButton);
        aMap.setMyLocationEnabled(myLocationEnabled);
        locationMarker = BaseLocationActivity.addCenterMarker(aMap);
        if (autoLocation()) {
            mLocationClient = BaseLocationActivity.startLocation(getContext(), true, this);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location.getErrorCode() != 0) {
            L.e("location failed: " + location.getErrorCode() + " " + location.getErrorInfo());
            return;
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 17));
        onLocation(location);
    }

    /** Whether the device is located when the map is set up. */
    public abstract boolean autoLocation();

    public abstract void onLocation(AMapLocation location);

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        if (mLocationClient != null) mLocationClient.onDestroy();
        if (mapView != null) mapView.onDestroy();
        super.onDestroy();
    }
}
