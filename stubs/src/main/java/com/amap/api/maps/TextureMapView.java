// Stand-in for the AMap SDK's TextureMapView: a plain view that shows and drives the pure-Java AMap (no native map here).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class TextureMapView extends FrameLayout {
    private static final String KEY_CAMERA = "com.amap.api.maps.camera";
    private final AMap map = new AMap(this);
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] c = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (c != null) {
            map.setCamera(new CameraPosition(new LatLng(c[0], c[1]), (float) c[2]), true);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition p = map.getCameraPosition();
        outState.putDoubleArray(KEY_CAMERA, new double[]{p.target.latitude, p.target.longitude, p.zoom});
    }

    /**
     * Both are empty in this stub. The SDK's view resumes its native map rendering in onResume and
     * pauses it in onPause.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.setOnMapClickListener(null);
        map.setOnMarkerClickListener(null);
        map.setOnCameraChangeListener(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only a one-finger drag and a tap are handled. Pinch and double-tap, which the SDK's view
        // turns into zoom by default, do nothing here.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.hypot(e.getX() - downX, e.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragging) {
                    map.panBy(lastX - e.getX(), lastY - e.getY(), false);
                    lastX = e.getX();
                    lastY = e.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.panBy(0, 0, true);
                } else {
                    map.click(e.getX(), e.getY());
                }
                return true;
            default:
                return super.onTouchEvent(e);
        }
    }
}
