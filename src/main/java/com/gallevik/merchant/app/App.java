/*
 * Sets up the process: onCreate stores this object as the static singleton, applies the manifest
 * theme, initialises xUtils and Universal Image Loader, and registers ActivityLifecycleListener,
 * which drives the background flag held here. The class also holds static login state, the current
 * user, store info and a meta seed, which other code reads and writes through plain getters and
 * setters. Starting the RabbitMQ and token-refresh services requires a user bean to be set, while
 * the stop methods have no such condition.
 */
package com.gallevik.merchant.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.support.multidex.MultiDexApplication;

import com.gallevik.merchant.app.bean.StoreInfoBean;
import com.gallevik.merchant.app.bean.UserBean;
import com.gallevik.merchant.app.service.RabbitMessageReceiverService;
import com.gallevik.merchant.app.service.UpdateTokenService;
import com.gallevik.merchant.app.utils.L;
import com.gallevik.merchant.app.utils.MobileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import org.xutils.x;

public class App extends MultiDexApplication {

    /**
     * Log tag used by onTerminate and onTrimMemory.
     */
    private final String TAG = "CHH-APP-----------------";

    /**
     * app test && dev
     */
    public static boolean Debug = false;

    //是否已登录
    private static boolean mLoginState = false;
    //是否应用在后台
    private static boolean isAppInBackground = true;

    public static final String SP_KEY_IS_FIRST_LOGIN = "is_user_first_login";
    public static final String SP_KEY_IS_LOGIN_ED = "is_user_login_ed";

    public static final String APP_PACKAGE_NAME = "com.gallevik.merchant.app";
    private static UserBean user;
    private static StoreInfoBean storeInfo;

    private static String metaSeed;

    /**
     * Returns null until onCreate has assigned the singleton.
     */
    public static App getInstance() {
        return app;
    }

    private static App app;


    /**
     * Computed once when the class loads. For example, an external root of /storage/emulated/0
     * gives /storage/emulated/0/gallevik/m/, and NEW_APK_DIR then adds apk/.
     */
    public final static String CACHE_CATALOG = Environment
            .getExternalStorageDirectory().getPath()
            + File.separator
            + "gallevik"
            + File.separator + "m" + File.separator;
    public static final String NEW_APK_DIR = CACHE_CATALOG + "apk" + File.separator;

    public static String getMetaSeed() {
        return metaSeed;
    }

    public static void setMetaSeed(String metaSeed) {
        App.metaSeed = metaSeed;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Applies the application theme declared in the manifest.
        setTheme(getApplicationInfo().theme);

        // Assigned before the library init so that getInstance, and getSystemInfo and
        // getDeviceInfo which use it, work from this point on.
        app = this;

        // xUtils is initialised with this Application as its context; the call on the next line
        // turns on its debug logging.
        x.Ext.init(this);
        x.Ext.setDebug(true); // 是否输出debug日志
        initImageLoader();

        // Registered at startup, so the listener sees every activity from the first one. The
        // background flag starts as true and stays true until the first activity reaches onStart.
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
    }

    private void initImageLoader() {
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(config);
    }


    /* *
     * 应用切换后台，跳转到前台
     */
    public static boolean isAppInBackground() {
        return isAppInBackground;
    }

    /**
     * Called by ActivityLifecycleListener as activities start and stop.
     */
    public static void setAppInBackground(boolean isBack) {
        isAppInBackground = isBack;
    }


    public static UserBean getUserBean() {
        return user;
    }

    public static void setUser(UserBean user) {
        App.user = user;
    }

    public static StoreInfoBean getStoreInfo() {
        return storeInfo;
    }

    public static void setStoreInfo(StoreInfoBean storeInfo) {
        App.storeInfo = storeInfo;
    }

    public static boolean isLogin() {
        return mLoginState;
    }

    public static void setLoginState(boolean mLoginState) {
        App.mLoginState = mLoginState;
    }

    /**
     * Passes the singleton as the context to MobileUtils.
     */
    public static String[] getSystemInfo() {

        return MobileUtils.getSystemInfo(getInstance());
    }

    public static String getDeviceInfo() {
        return MobileUtils.getAndroidID(getInstance());
    }

    //start and stop service
    //Rabbit MQ消息接收服务

    /**
     * Service之RabbitMQ开启
     */
    public void startRabbitListenerService() {
        // Does nothing while no user bean has been set.
        if (getUserBean() != null) {
            Intent intent = new Intent(this, RabbitMessageReceiverService.class);
            startService(intent);
        }
    }

    /**
     * Service之RabbitMQ停止
     */
    public void stopRabbitListenerService() {
        // Runs without checking for a user, so it can be called after logout; stopService on a
        // service that is not running just returns false.
        Intent intent = new Intent(this, RabbitMessageReceiverService.class);
        stopService(intent);
    }

    /**
     * Service之刷新token开启
     */
    public void startUpdateTokenService() {
        if (getUserBean() != null) {
            Intent intent = new Intent(this, UpdateTokenService.class);
            startService(intent);
        }
    }

    /**
     * Service之刷新token停止
     */
    public void stopUpdateTokenService() {
        Intent intent = new Intent(this, UpdateTokenService.class);
        stopService(intent);
    }

    /**
     * Both callbacks only write a log line.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {//Service连接，调用这个方法
            L.i("onServiceConnected =====");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {//Service断开,调用下面方法
            L.i("onServiceDisconnected Service连接丢失");
        }
    };


    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, not on production
        // devices.
        L.e(TAG, "process onTerminate");
        super.onTerminate();

    }


    @Override
    public void onTrimMemory(int level) {
        // level is the trim level constant passed in by the system; it is only logged before the
        // default handling runs.
        L.d(TAG, "process onTrimMemory       " + level);
        super.onTrimMemory(level);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }



}
