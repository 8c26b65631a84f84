/*
 * Map screen showing where a customer's car is relative to the device's current location. The
 * customer point comes from the KEY_LOCATION extra as "longitude,latitude". When the base location
 * activity reports a fix, it draws a marker rendered from a layout holding the car number and
 * address. After 1000 ms it animates the camera to fit both points. Tapping the marker opens a
 * dialog listing navigation apps for that point.
 */
package com.gallevik.merchant.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.utils.BitmapUtils;
import com.gallevik.merchant.app.widget.NavigationAppListDialog;

/**
 * 接送车辆地图页面
 */
public class NavigationActivity extends BaseLocationActivity implements AMap.OnMarkerClickListener{

    public static final String KEY_LOCATION = "location";
    public static final String KEY_CAR_NUM = "car_num";
    public static final String KEY_ADDRESS = "address";
    /**
     * Longitude at index 0 and latitude at index 1, split from the KEY_LOCATION extra.
     */
    String[] customerLocation;
    private NavigationAppListDialog mNavigationAppListDialog;

    @Override
    public int initContent() {
        return R.layout.activity_navigation;
    }

    @Override
    public int setTitleText() {
        return R.string.txt_customer_location;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The KEY_LOCATION extra is required and must be "longitude,latitude"; a missing extra
        // fails here.
        customerLocation = getIntent().getStringExtra(KEY_LOCATION).split(",");
        mapView = (TextureMapView) findViewById(R.id.map_view);
        // Passing savedInstanceState lets the map view restore its own state as part of the
        // activity lifecycle.
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
            //设置显示定位按钮 并且可以点击
            setUpMap(true, true);
        }



    }

    @Override
    protected boolean moveToLocation() {
        return false;
    }

    @Override
    public void onLocation(AMapLocation amapLocation) {
        String num = getIntent().getStringExtra(KEY_CAR_NUM);
        String add = getIntent().getStringExtra(KEY_ADDRESS);

        final View markerView = getLayoutInflater().inflate(R.layout.customer_location_marker, null);
        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, gives the view its natural size,
        // needed for the bitmap and for the camera padding below.
        markerView.measure(0, 0);
        TextView carNum = (TextView) markerView.findViewById(R.id.car_num);
        TextView address = (TextView) markerView.findViewById(R.id.address);
        carNum.setText(num);
        address.setText(add);

        // Example: "120.15,30.28" gives latitude 30.28 and longitude 120.15; a non-numeric part
        // throws NumberFormatException.
        LatLng latLng = new LatLng(Double.parseDouble(customerLocation[1]), Double.parseDouble(customerLocation[0]));
        MarkerOptions options = new MarkerOptions();
        // Anchors the icon's bottom centre on the coordinate, so the marker points at the spot.
        options.anchor(0.5f, 1);
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtils.viewToBitmap(markerView)));
        options.position(latLng);
        aMap.addMarker(options);
        aMap.setOnMarkerClickListener(this);

        final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        // The device's current location fix is the second point the camera must show.
        final LatLng storeLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
        boundsBuilder.include(latLng);
        boundsBuilder.include(storeLatLng);

        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Padding is half the marker width plus 5 px; a 200 px wide marker gives 105 px,
                // keeping the marker inside the view.
                CameraUpdate cameraUpdate =
                        CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(),
                                markerView.getMeasuredWidth() / 2 + 5);

                aMap.animateCamera(cameraUpdate);
            }
        }, 1000);


    }

    @Override
    protected boolean isNeedCenterMarker() {
        return false;
    }

    @Override
    protected int setLocationType() {
        return 1;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Built once on the first tap from the KEY_LOCATION extra and reused afterwards.
        if (mNavigationAppListDialog == null) {
            String[] location = getIntent().getStringExtra(KEY_LOCATION).split(",");
            LatLng latLng = new LatLng(Double.parseDouble(location[1]), Double.parseDouble(location[0]));
            mNavigationAppListDialog = new NavigationAppListDialog(this, latLng);
        }
        mNavigationAppListDialog.show();
        // Returning true marks the click as consumed by this listener.
        return true;
    }
}
