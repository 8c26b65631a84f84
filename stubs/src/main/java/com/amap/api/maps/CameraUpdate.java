// Stand-in for the AMap SDK's CameraUpdate (the map SDK is replaced by a pure-Java stand-in here).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    /** The camera after this update, from the current one and the map view's size in pixels. */
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
