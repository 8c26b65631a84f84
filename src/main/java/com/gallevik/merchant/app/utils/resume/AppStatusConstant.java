/*
 * Integer codes for app states (normal, kicked out, force-killed) and for home-screen actions,
 * plus a string key named for the home action.
 */
package com.gallevik.merchant.app.utils.resume;

public class AppStatusConstant {
    public static final int STATUS_NORMAL = 2;
    public static final int STATUS_KICK_OUT = 1;
    /**
     * 强制关闭的标示
     */
    public static final int STATUS_FORCE_KILLED = -1;

    public static final int ACTION_BACK_TO_HOME = 6;
    public static final int ACTION_RESTART_APP = 9;
    public static final int ACTION_KICK_OUT = 10;

    public static final String KEY_HOME_ACTION = "key_home_action";
}
