// Stand-in for the AMap SDK's BitmapDescriptorFactory (the map SDK is replaced by a pure-Java stand-in here).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
