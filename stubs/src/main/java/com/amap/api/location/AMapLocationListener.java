// Stand-in for the AMap location SDK's AMapLocationListener (the location SDK can't be had).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
