// Stand-in for the AMap SDK's Marker (the map SDK is replaced by a pure-Java stand-in here).
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> layer;
    private final View mapView;

    /** Made by AMap.addMarker: the marker lives in the map's layer and redraws the map view on change. */
    public Marker(MarkerOptions options, List<Marker> layer, View mapView) {
        this.options = options;
        this.layer = layer;
        this.mapView = mapView;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
        mapView.invalidate();
    }

    public String getTitle() {
        return options.title;
    }

    public void setTitle(String title) {
        options.title = title;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void remove() {
        layer.remove(this);
        mapView.invalidate();
    }
}
