// Stand-in for the AMap SDK's Marker (the map SDK is replaced by a pure-Java stand-in here).
package com.amap.api.maps.model;

import android.view.View;

public final class Marker {
    private final MarkerOptions options;
    private final View mapView;

    /** Made by AMap.addMarker: the marker redraws the map view on change. */
    public Marker(MarkerOptions options, View mapView) {
        this.options = options;
        this.mapView = mapView;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
        mapView.invalidate();
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
