// Stand-in for the AMap SDK's AMap: a pure-Java map (camera, markers, taps) with an equirectangular projection.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    static final int TILE_SIZE = 256;
    private static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;

    AMap(View view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(camera, view.getWidth(), view.getHeight()), true);
    }

    /** Same end state and callbacks as moveCamera: the stand-in does not tween. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The stand-in map draws no my-location layer. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    void setCamera(CameraPosition position, boolean finished) {
        camera = new CameraPosition(position.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)));
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            if (finished) {
                cameraChangeListener.onCameraChangeFinish(camera);
            }
        }
    }

    /** Moves the camera so the map content shifts by (-dx, -dy) screen pixels. */
    void panBy(float dx, float dy, boolean finished) {
        double ppd = pixelsPerDegree();
        LatLng t = camera.target;
        setCamera(new CameraPosition(new LatLng(t.latitude - dy / ppd, t.longitude + dx / ppd), camera.zoom), finished);
    }

    /** A tap: the topmost marker under it gets the marker listener, otherwise the map listener gets the point. */
    void click(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getPosition() != null && bounds(marker).contains(x, y)) {
                if (markerClickListener != null) {
                    // The returned flag is ignored here, so returning false does not let the tap
                    // go on to default handling as it does in the AMap SDK.
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            double ppd = pixelsPerDegree();
            LatLng t = camera.target;
            mapClickListener.onMapClick(new LatLng(t.latitude - (y - view.getHeight() / 2f) / ppd,
                    t.longitude + (x - view.getWidth() / 2f) / ppd));
        }
    }

    void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3));
        paint.setColor(Color.RED);
        for (Marker marker : markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            RectF r = bounds(marker);
            Bitmap icon = marker.getOptions().getIcon().getBitmap();
            if (icon != null) {
                canvas.drawBitmap(icon, r.left, r.top, null);
            } else {
                canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
            }
        }
    }

    private double pixelsPerDegree() {
        return TILE_SIZE * Math.pow(2, camera.zoom) / 360;
    }

    private RectF bounds(Marker marker) {
        MarkerOptions o = marker.getOptions();
        Bitmap icon = o.getIcon().getBitmap();
        float side = 24 * view.getResources().getDisplayMetrics().density;
        float w = icon != null ? icon.getWidth() : side, h = icon != null ? icon.getHeight() : side;
        double ppd = pixelsPerDegree();
        float x = (float) (view.getWidth() / 2f + (marker.getPosition().longitude - camera.target.longitude) * ppd);
        float y = (float) (view.getHeight() / 2f - (marker.getPosition().latitude - camera.target.latitude) * ppd);
        float left = x - o.getAnchorU() * w, top = y - o.getAnchorV() * h;
        return new RectF(left, top, left + w, top + h);
    }
}
