/*
 * Places a direct phone call once CALL_PHONE is granted, and otherwise asks for it.
 * checkPermissions calls CallPhone at once when the permission is held. If not, it either requests
 * the permission under code 1 or, when the system says a rationale is due, shows a toast and opens
 * this app's settings page. hasPermission is a separate check that also consults app ops.
 */
package com.gallevik.merchant.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class CallUtils {

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    public static void checkPermissions(Activity context, final String mobile) {
        List<String> PHONE_PERMISSIONS = new ArrayList<>();
        PHONE_PERMISSIONS.add(Manifest.permission.CALL_PHONE);

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // True after an earlier denial where the user did not opt out of further prompts; the
            // user is then sent to settings to grant the permission by hand.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                    Manifest.permission.CALL_PHONE)) {//判断是否需要 向用户解释，为什么要申请该权限
                Toast.makeText(context, "请授予车哈哈拨打电话权限", Toast.LENGTH_LONG).show();//解释的内容是跳转设置来自己授权
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", "com.gallevik.merchant.app", null);
                intent.setData(uri);
                context.startActivity(intent);
            } else {
                // The answer arrives in the activity's onRequestPermissionsResult under request
                // code 1; this branch places no call itself.
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            CallPhone(context, mobile);
        }
    }

    //权限判断函数
    public static boolean hasPermission(@NonNull Context context, @NonNull List<String> permissions) {
        // Before Android 6.0, permissions are granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        String op;
        int result;
        for (String permission : permissions) {
            op = AppOpsManagerCompat.permissionToOp(permission);
            // A permission with no matching app op is skipped, so it counts as granted.
            if (TextUtils.isEmpty(op)) {
                continue;
            }
            // Both the app op and the runtime grant must pass; an empty list returns true.
            result = AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName());
            if (result == AppOpsManagerCompat.MODE_IGNORED) {
                return false;
            }
            result = ContextCompat.checkSelfPermission(context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void CallPhone(Activity context, String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            // A null or empty number places no call; ACTION_CALL dials at once without showing the
            // dialer, which is why CALL_PHONE is needed.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + mobile));
            context.startActivity(intent);
        }
    }
}
