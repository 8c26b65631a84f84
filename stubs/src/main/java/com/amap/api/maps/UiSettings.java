// Stand-in for the AMap SDK's UiSettings (the map SDK is replaced by a pure-Java stand-in here, which draws no buttons).
package com.amap.api.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
