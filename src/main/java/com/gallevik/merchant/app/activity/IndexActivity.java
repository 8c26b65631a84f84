/*
 * Splash screen that decides where the app goes on launch. Once the first layout pass has run, it
 * checks the INTERNET permission and then the network. On a fresh install it downloads the
 * administrative regions and writes them to the local database on a background thread, then hands
 * back to the main thread through the handler. Otherwise it quick-logs in with the saved user's
 * metaSeed and phone number. Success saves the refreshed security, posts LoginSuccessEvent and
 * opens home; failures show a message and route to the login screen.
 */
package com.gallevik.merchant.app.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.AdministrativeRegionBean;
import com.gallevik.merchant.app.bean.ErrorCode;
import com.gallevik.merchant.app.bean.UserBean;
import com.gallevik.merchant.app.database.RegionDBHelper;
import com.gallevik.merchant.app.eventbus.CloseStartActivityEvent;
import com.gallevik.merchant.app.eventbus.LoginSuccessEvent;
import com.gallevik.merchant.app.http.Security;
import com.gallevik.merchant.app.mvp.presenter.IAdministrativeRegionPresenter;
import com.gallevik.merchant.app.mvp.presenter.ILoginPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.AdministrativeRegionPresenterImp;
import com.gallevik.merchant.app.mvp.presenter.imp.LoginPresenterImp;
import com.gallevik.merchant.app.mvp.view.IAdministrativeRegionView;
import com.gallevik.merchant.app.mvp.view.IloginView;
import com.gallevik.merchant.app.utils.L;
import com.gallevik.merchant.app.utils.NetUtils;
import com.gallevik.merchant.app.utils.SPUtils;
import com.gallevik.merchant.app.utils.resume.AppStatusConstant;
import com.gallevik.merchant.app.utils.resume.AppStatusManager;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 闪屏页面
 */

public class IndexActivity extends BaseActivity implements IloginView,View.OnClickListener,IAdministrativeRegionView {
    private static final int NET_STORAGE_PERM = 100;
    private IAdministrativeRegionPresenter mRegionPresenter;
    private TextView mFirstData;
    private static final String KEY_REGION_FINISH = "region_written_finish";
    /**
     * Marker placed in Message.arg1 by the region writer thread and matched by the handler to
     * continue with login().
     */
    private static final int KEY_DATA_READY = 256;
    private ILoginPresenter loginPresenter;
    private SPUtils spUtils;
    private ImageView logo;
    /**
     * Request code used when opening LoginActivity after an expired-verification failure.
     */
    public static final int CODE_AUTH_EXPIRE = 6;

    /**
     * Only NONE changes the flow; WIFI and LTE both let startup continue.
     */
    private enum NetState {WIFI, LTE, NONE}

    @Override
    public int initContent() {
        return R.layout.activity_index;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the base class's onCreate already sees the normal status.
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRegionPresenter = new AdministrativeRegionPresenterImp(this);
        loginPresenter = new LoginPresenterImp(this);
        spUtils = new SPUtils(this);

        mFirstData = (TextView) findViewById(R.id.first_data);
        logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Queued on the main thread, so the permission check runs only after initView and the rest
        // of onCreate have finished, including the EventBus registration below.
        logo.post(new Runnable() {
            @Override
            public void run() {
                methodRequiresTwoPermission();
            }
        });

        // Registered so CloseStartActivityEvent can finish this screen; it is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
    }


    /**
     * EasyPermissions calls this again when request NET_STORAGE_PERM is granted, so a granted
     * request resumes at judgeFirst() without a separate callback.
     */
    @AfterPermissionGranted(NET_STORAGE_PERM)
    private void methodRequiresTwoPermission() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.INTERNET)) {
            judgeFirst();
        } else {
            EasyPermissions.requestPermissions(this, "若禁止连接网络，则无法使用示例商家端管理您的门店", NET_STORAGE_PERM,
                    Manifest.permission.INTERNET);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what re-invokes the annotated method above after a
        // grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Startup gate: any connection type continues to the first-launch check, and no connection
     * shows the retry dialog.
     */
    private void judgeFirst() {
        NetState net = checkNet();
        if (!NetState.NONE.equals(net)) {
            isFirstLogin();
        } else {
            errorDialog();
        }
    }


    public void login() {
        // Reads the user saved under "UserBean", the same key that LoginActivity and
        // onQuickLoginSuccess write.
        UserBean user = spUtils.getObject("UserBean", UserBean.class);
        if (user != null) {
            if (user.getSecurity() != null) {
                // The stored token is dropped before the user is published to App, so the quick
                // login below is what supplies a fresh one.
                user.getSecurity().setToken(null);
            }
            App.setUser(user);

            String mobile = user.getPhoneNumber();
            Security sec = user.getSecurity();
            // Quick login needs both a phone number and a metaSeed; if either is missing, the user
            // is sent to the login screen once the message is dismissed.
            if (TextUtils.isEmpty(mobile) || sec == null || TextUtils.isEmpty(sec.getMetaSeed())) {
                showSnack(logo, "校验失败，请重新登陆", new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        toLogin();
                    }
                });
                return;
            }
            L.e("Cur metaSeed+++++++++++++");
            // The result arrives in onQuickLoginSuccess, onQuickLoginFailed or onError.
            loginPresenter.doQuickLogin(sec.getMetaSeed(), mobile);
        } else {
            // With no saved user, it waits delayMillis (1000 ms), then opens StartActivity and
            // backs out of this screen.
            logo.postDelayed(new Runnable() {
                @Override
                public void run() {
                    to(StartActivity.class);
                    onBackPressed();
                }
            }, delayMillis);
        }

    }

    /**
     * Exit closes this screen; Retry reruns judgeFirst(), which re-checks the network and can show
     * this dialog again.
     */
    private void errorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.txt_tips));
        builder.setMessage(getString(R.string.txt_connection_error_tips));
        builder.setNegativeButton(getString(R.string.txt_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onBackPressed();
            }
        });
        builder.setPositiveButton(getString(R.string.txt_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                judgeFirst();
            }
        });
        builder.show();
    }

    private void showLoadingData() {
        findViewById(R.id.loading).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(CloseStartActivityEvent event) {
        finish();
    }

    private void isFirstLogin() {
        // Defaults to true when the key was never written, so a fresh install always takes the
        // region download path; only a successful region insert sets it to false.
        boolean isFirstLogin = spUtils.getBoolean(App.SP_KEY_IS_FIRST_LOGIN, true);
        if (isFirstLogin) {
            mFirstData.setVisibility(View.VISIBLE);
            mRegionPresenter.getRegion();
        } else {
            login();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_login_btn:
                toLogin();
                break;
            case R.id.to_regist_btn:
                toRegist();
                break;
            default:
                break;
        }

    }

    /**
     * Returns NONE and shows a network error message when there is no connection; otherwise it
     * tells Wi-Fi apart from mobile data.
     */
    private NetState checkNet() {

        NetState netState = NetState.NONE;
        if (NetUtils.isConnected(this)) {
            netState = NetUtils.isWifi(this) ? NetState.WIFI : NetState.LTE;
        } else {
            showError(logo, getString(R.string.txt_net_tips));
        }
        return netState;
    }


    @Override
    public void onLoginSuccess(Security use) {

    }

    @Override
    public void onError(String errorMsg) {
        // Any presenter error reuses the connection dialog, so the user can retry the whole
        // startup sequence.
        errorDialog();
    }

    @Override
    public void onQuickLoginSuccess(Security sec) {
        // Relies on login() having already put the stored user into App. The new security object
        // and its uid replace the old ones and are saved back under the same key.
        App.getUserBean().setSecurity(sec);
        App.getUserBean().setId(sec.getUid());

        spUtils.putObject("UserBean", App.getUserBean());

        L.e("new metaSeed+++++++++++++");

        App.setLoginState(true);
        LoginSuccessEvent event = new LoginSuccessEvent();
        EventBus.getDefault().post(event);

        // After delayMillis (1000 ms) it goes to the home screen and finishes, so Back does not
        // return to the splash.
        logo.postDelayed(new Runnable() {
            @Override
            public void run() {
                toHome();
                finish();
            }
        }, delayMillis);
    }

    private long delayMillis = 1000;

    @Override
    public void onQuickLoginFailed(String errorCode, String errorMsg) {
        // After the auth-expired message is dismissed, it opens LoginActivity for a result with
        // CODE_AUTH_EXPIRE. Any other code shows the server's message, then opens LoginActivity.
        switch (errorCode) {
            // errorCode must be non-null, since a switch on a String calls its hashCode.
            case ErrorCode.EXPIRED_VERIFICATION:
                showError(logo, R.string.txt_auth_expire, new TSnackbar.Callback() {
                    @Override
                    public void onDismissed(TSnackbar transientBottomBar, int event) {
                        Intent intent = new Intent(IndexActivity.this, LoginActivity.class);
                        startActivityForResult(intent, CODE_AUTH_EXPIRE);
                    }
                });
                break;
            default:
                showError(logo, errorMsg, new TSnackbar.Callback() {
                    @Override
                    public void onDismissed(TSnackbar transientBottomBar, int event) {
                        toLogin();
                    }
                });
                break;
        }
    }


    @Override
    public void onGetRegion(final AdministrativeRegionBean region) {
        // All three region levels must be present; otherwise nothing is written, the first-login
        // flag stays set and login() is never reached from here.
        if (region != null
                && region.getProvince() != null
                && region.getCity() != null
                && region.getArea() != null) {
            // The database write runs on an xUtils background task, off the main thread.
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    // Province, city and area items go into one list in that order and are
                    // inserted in a single call.
                    List<AdministrativeRegionBean.AreaItem> list = new ArrayList<>();
                    list.addAll(region.getProvince().getData());
                    list.addAll(region.getCity().getData());
                    list.addAll(region.getArea().getData());

                    boolean isSuccess = RegionDBHelper.insert(list);
                    // Only a successful insert clears the first-launch flag and continues to
                    // login; after a failed insert the flag stays set, so the next launch
                    // downloads the regions again.
                    if (isSuccess) {
                        spUtils.putBoolean(KEY_REGION_FINISH, true);
                        spUtils.putBoolean(App.SP_KEY_IS_FIRST_LOGIN, false);
                        Message msg = Message.obtain();
                        msg.arg1 = KEY_DATA_READY;
                        // Hands control back to the main thread, because login() touches views.
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Created without a Looper while the activity is constructed on the main thread, so its
     * messages are handled there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.arg1) {
                case KEY_DATA_READY:
                    login();
                    break;
            }
            // Returning true marks every message as handled; only KEY_DATA_READY triggers an
            // action.
            return true;
        }
    });
}
