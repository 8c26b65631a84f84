// Stand-in for the AMap location SDK's AMapLocationClient: the "device" position is the setting
// stub.device.location (system property, "lat,lng"), else the environment variable STUB_DEVICE_LOCATION.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Ignores the context passed in, unlike the AMap SDK, and answers a missing or malformed setting
 * with an error location rather than a device fix.
 */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
            if (!option.onceLocation) {
                handler.postDelayed(this, 2000);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void onDestroy() {
        handler.removeCallbacks(fix);
        listener = null;
    }

    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        String value = System.getProperty("stub.device.location", System.getenv("STUB_DEVICE_LOCATION"));
        String[] parts = value == null ? new String[0] : value.split(",");
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setTime(System.currentTimeMillis());
        } catch (RuntimeException e) {
            location.setErrorCode(AMapLocation.ERROR_CODE_NO_POSITION);
            location.setErrorInfo("定位失败: 设备没有可用的位置 (" + value + ")");
        }
        return location;
    }
}
