// Stand-in for the AMap SDK's CameraUpdateFactory (the map SDK is replaced by a pure-Java stand-in here).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, zoom);
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, current.zoom);
            }
        };
    }

    /** Centres the bounds and takes the largest zoom that fits them inside the view less padding on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                LatLng sw = bounds.southwest, ne = bounds.northeast;
                LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
                float zoom = current.zoom;
                if (width > 2 * padding && height > 2 * padding) {
                    double ppd = Math.min((width - 2 * padding) / (ne.longitude - sw.longitude),
                            (height - 2 * padding) / (ne.latitude - sw.latitude));
                    zoom = (float) (Math.log(ppd * 360 / AMap.TILE_SIZE) / Math.log(2));
                }
                return new CameraPosition(centre, zoom);
            }
        };
    }
}
