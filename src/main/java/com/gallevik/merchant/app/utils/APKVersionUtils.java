/*
 * App version lookup, the system settings shortcut, and update download with an MD5 check.
 * downloadNewVersion wraps the caller's xUtils callback and forwards every event unchanged except
 * success, which must first pass the MD5 check against VersionBean. The file lands at APK_PATH,
 * where InstallUtil.install can pick it up.
 */
package com.gallevik.merchant.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.bean.VersionBean;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class APKVersionUtils {

    /**
     * Where the downloaded update is kept.
     */
    public static final String APK_PATH = App.NEW_APK_DIR + "gallevik_merchant.apk";

    /**
     * Both version getters read this package's own PackageInfo with no flags.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package should always be found, so the checked exception is rethrown
            // unchecked and callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVerName(Context context) {
        return packageInfo(context).versionName;
    }

    /**
     * Opens this app's page in the system settings (e.g. to grant permissions).
     */
    public static void toSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets this start from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Downloads version.getUrl() to APK_PATH. The callback gets every event except that onSuccess
     * comes only when the file's MD5 equals version.getMd5(); a mismatching file is deleted and
     * reported through onError.
     */
    public static void downloadNewVersion(final VersionBean version, final Callback.ProgressCallback<File> callback) {
        RequestParams params = new RequestParams(version.getUrl());
        params.setSaveFilePath(APK_PATH);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                try {
                    // MD5Util returns lower-case hex, so the case-insensitive compare also accepts
                    // an upper-case expected hash; a null expected value compares false and takes
                    // the mismatch path.
                    if (MD5Util.getFileMD5(file).equalsIgnoreCase(version.getMd5())) {
                        callback.onSuccess(file);
                        return;
                    }
                } catch (Exception e) {
                    // A hashing failure goes through this wrapper's onError to the caller, and the
                    // return skips the mismatch handling below.
                    onError(e, false);
                    return;
                }
                // Removes the bad download from APK_PATH before reporting the mismatch.
                file.delete();
                onError(new IOException("MD5 mismatch: " + file), false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callback.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }

            @Override
            public void onWaiting() {
                callback.onWaiting();
            }

            @Override
            public void onStarted() {
                callback.onStarted();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                callback.onLoading(total, current, isDownloading);
            }
        });
    }
}
