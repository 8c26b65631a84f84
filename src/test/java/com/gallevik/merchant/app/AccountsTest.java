/*
 * Robolectric tests that walk the app's account flows end to end against the stub server. They
 * cover password and SMS login, store registration with picker and map choices, the bundled
 * agreement page, launch with a saved user, token refresh and re-certification, and logout from
 * the Mine tab. Each test drives real activities by clicking views and letting the main looper
 * run. It then checks the server's state, the UserBean saved through SPUtils and App's login
 * flags. The private helpers open screens, fill forms, read the codes the server recorded in
 * state.codes and catch the services the app starts.
 */
package com.gallevik.merchant.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.gallevik.merchant.app.activity.AboutCHHActivity;
import com.gallevik.merchant.app.activity.AgreementActivity;
import com.gallevik.merchant.app.activity.HomeActivity;
import com.gallevik.merchant.app.activity.IndexActivity;
import com.gallevik.merchant.app.activity.LoginActivity;
import com.gallevik.merchant.app.activity.ReLocationActivity;
import com.gallevik.merchant.app.activity.RegisterActivity;
import com.gallevik.merchant.app.activity.StartActivity;
import com.gallevik.merchant.app.bean.UserBean;
import com.gallevik.merchant.app.fragment.MineFragment;
import com.gallevik.merchant.app.fragment.PwdLoginFragment;
import com.gallevik.merchant.app.fragment.SmsLoginFragment;
import com.gallevik.merchant.app.service.RabbitMessageReceiverService;
import com.gallevik.merchant.app.service.ReCertificationService;
import com.gallevik.merchant.app.service.UpdateTokenService;
import com.gallevik.merchant.app.utils.SPUtils;
import com.gallevik.merchant.app.widget.FreeRescueTypeSelectorDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import stubserver.Account;
import stubserver.ApiException;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends AppTestBase {
    /**
     * Used for SPUtils, the bundled assets and the shadow's queues of started and stopped
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openLogin so a test can check that StartActivity was finished too.
     */
    private StartActivity start;

    @Test
    public void logsInWithAccountImageCodeAndPassword() throws Exception {
        // The account is made through the server's endpoints, not the UI, so only the login
        // screens are under test here.
        registerShop("pwdlogin01", "13811110001");
        LoginActivity login = openLogin();
        // pwdPage has already switched to the password tab and filled the account and image code,
        // so only the password is left.
        View page = pwdPage(login, "pwdlogin01");
        set(page, R.id.password, "secret12");
        click(login, R.id.login_btn);
        shows(login, "登录成功");
        next(HomeActivity.class);
        // A successful login finishes both StartActivity and LoginActivity, not just the screen in
        // front.
        assertTrue(start.isFinishing() && login.isFinishing());

        // The user must be saved under the "UserBean" key with the server's uid and metaSeed; the
        // launch test below relies on this saved copy.
        UserBean saved = new SPUtils(app).getObject("UserBean", UserBean.class);
        Account account = server.state.accountByName("pwdlogin01");
        assertEquals("pwdlogin01", saved.getPhoneNumber());
        assertEquals(account.uid, saved.getId());
        assertEquals(account.metaSeed, saved.getSecurity().getMetaSeed());
        assertTrue(App.isLogin());
    }

    @Test
    public void passwordLoginChecksItsInputAndShowsTheServerRefusals() throws Exception {
        registerShop("pwdlogin02", "13811110002");
        LoginActivity login = openLogin();
        click(login, R.id.type_pwd);
        View page = page(login, PwdLoginFragment.class);
        set(page, R.id.phone_number, "pwdl2");
        // A five-character account shows the inline warning as it is typed, before any click.
        assertEquals(View.VISIBLE, page.findViewById(R.id.account_warning).getVisibility());
        click(login, R.id.login_btn);
        shows(login, "请输入正确的用户名(6-12位)");
        set(page, R.id.phone_number, "pwdlogin0212");
        // A twelve-character name is kept whole, so the field takes the top of the 6–12 range.
        assertEquals("pwdlogin0212", text(page, R.id.phone_number));
        // pwdPage draws a fresh image code for the real account, so the code in state afterwards
        // belongs to pwdlogin02.
        page = pwdPage(login, "pwdlogin02");
        set(page, R.id.verification_code, "");
        // An empty image code is refused locally.
        click(login, R.id.login_btn);
        shows(login, "请输入图片验证码");
        set(page, R.id.verification_code, server.state.codes.get("verify:pwdlogin02"));
        set(page, R.id.password, "12345");
        // A five-character password is refused before any request is made.
        click(login, R.id.login_btn);
        shows(login, "请输入合法的密码(6-12位)");

        set(page, R.id.password, "wrongpw1");
        // A wrong password reaches the server, and its refusal is shown. The button must be
        // enabled again so the user can retry.
        click(login, R.id.login_btn);
        shows(login, "用户名或密码错误");
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        set(page, R.id.verification_code, "XXXX");
        set(page, R.id.password, "secret12");
        // A wrong image code with the right password is refused by the server, not by the local
        // checks.
        click(login, R.id.login_btn);
        shows(login, "图片验证码错误");
        // After only refusals, nothing is logged in or saved.
        assertFalse(App.isLogin());
        assertNull(new SPUtils(app).getObject("UserBean", UserBean.class));
    }

    @Test
    public void logsInWithPhoneAndSmsCode() throws Exception {
        registerShop("smslogin01", "13811110003");
        // registerShop left a code under this key; removing it makes imageCode wait for the code
        // drawn by this page's own request.
        server.state.codes.remove("verify:13811110003");
        LoginActivity login = openLogin();
        View page = page(login, SmsLoginFragment.class);
        set(page, R.id.phone_number, "13811110003");
        set(page, R.id.verification_code, imageCode(page, "13811110003"));
        TextView getCode = (TextView) page.findViewById(R.id.get_ver_code);
        // The idle label is kept so that any change of text shows the countdown has started.
        String idle = getCode.getText().toString();
        getCode.performClick();
        // The key names the phone and the ShopLogin purpose; code waits until the server records
        // it.
        String sms = code("sms:13811110003:ShopLogin");
        // The countdown starting shows the SMS request was accepted before the code is typed in.
        waitFor("countdown", () -> !getCode.getText().toString().equals(idle));
        set(page, R.id.sms_ver_code, sms);
        click(login, R.id.login_btn);
        next(HomeActivity.class);

        UserBean saved = new SPUtils(app).getObject("UserBean", UserBean.class);
        assertEquals("13811110003", saved.getPhoneNumber());
        assertEquals(server.state.accountByName("13811110003").metaSeed, saved.getSecurity().getMetaSeed());
    }

    @Test
    public void smsLoginChecksItsInputAndShowsTheServerRefusals() throws Exception {
        registerShop("smslogin02", "13811110004");
        LoginActivity login = openLogin();
        View page = page(login, SmsLoginFragment.class);
        set(page, R.id.phone_number, "1381111");
        // A seven-digit number fails the local phone check before any code request is sent.
        page.findViewById(R.id.get_ver_code).performClick();
        shows(login, login.getString(R.string.txt_tips_input_phone_num));
        set(page, R.id.phone_number, "13811119999");
        // A well-formed number without an image code is refused locally.
        page.findViewById(R.id.get_ver_code).performClick();
        shows(login, login.getString(R.string.txt_tips_input_ver_code));
        set(page, R.id.verification_code, imageCode(page, "13811119999"));
        // With a valid image code, the request reaches the server, which refuses an unregistered
        // number.
        page.findViewById(R.id.get_ver_code).performClick();
        shows(login, "该手机号未注册");

        // Same reason as in the SMS login test: clear registerShop's code so that imageCode waits
        // for the new one.
        server.state.codes.remove("verify:13811110004");
        set(page, R.id.phone_number, "13811110004");
        set(page, R.id.verification_code, imageCode(page, "13811110004"));
        set(page, R.id.sms_ver_code, "12345");
        // A five-digit SMS code is refused locally.
        click(login, R.id.login_btn);
        shows(login, login.getString(R.string.txt_tips_input_sms_ver_code));
        set(page, R.id.sms_ver_code, "000000");
        // Six digits pass the local check but are refused by the server.
        click(login, R.id.login_btn);
        shows(login, "短信验证码错误");
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
    }

    @Test
    public void registersAStoreWithTypeRegionAndMapPosition() throws Exception {
        RegisterActivity reg = openRegister();
        // Tapping the free-rescue row opens a FreeRescueTypeSelectorDialog. The test only checks
        // that it appears, then closes it.
        click(reg, R.id.free_rescue_group);
        Dialog rescue = ShadowDialog.getLatestDialog();
        assertTrue(rescue instanceof FreeRescueTypeSelectorDialog && rescue.isShowing());
        rescue.dismiss();

        fillRegister(reg, "newshop01", "13811110005");
        // Row 2 of the type picker shows "4S店" and is later stored by the server as type "3", as
        // checked below.
        pick(reg, R.id.store_type, 2);
        assertEquals("4S店", text(reg, R.id.store_type));
        // Rows for the three columns in order; the label joins the three names with spaces, and
        // the stored area code is checked below.
        pick(reg, R.id.region_select, 1, 1, 0);
        assertEquals("江苏省 苏州市 虎丘区", text(reg, R.id.region_select));
        type(reg, R.id.detail_address, "金山路8号");

        View map = reg.findViewById(R.id.map);
        // A tap 40 px right of the map's centre opens ReLocationActivity; the point on this first
        // map is not checked.
        tap(map, map.getWidth() / 2f + 40, map.getHeight() / 2f);
        ReLocationActivity reloc = next(ReLocationActivity.class);
        View relocMap = reloc.findViewById(R.id.map);
        // The tap on the second map picks the position. Submit finishes the activity with it as a
        // LatLng under "position".
        tap(relocMap, relocMap.getWidth() / 2f + 60, relocMap.getHeight() / 2f - 30);
        click(reloc, R.id.submit);
        assertTrue(reloc.isFinishing());
        LatLng picked = shadowOf(reloc).getResultIntent().getParcelableExtra("position");
        // The two activities were built separately, so the result is handed to RegisterActivity by
        // hand, as the system would deliver it.
        shadowOf(reg).receiveResult(reloc.getIntent(), shadowOf(reloc).getResultCode(), shadowOf(reloc).getResultIntent());

        click(reg, R.id.regist_btn);
        shows(reg, reg.getString(R.string.txt_register_success));
        next(HomeActivity.class);

        final Account account = server.state.accountByName("newshop01");
        // The app must have started UpdateTokenService after registering. Its intent is kept so
        // the service can be started again below.
        Intent refresh = startedService(UpdateTokenService.class);
        // The first refresh sets oldToken on the server's account, and App must already hold the
        // new token.
        waitFor("home's refresh", () -> account.oldToken != null && account.token.equals(App.getUserBean().getSecurity().getToken()));
        final String before = account.token;
        // Running the service by hand must bring a second refresh that changes the token again and
        // reaches App.
        Robolectric.buildService(UpdateTokenService.class, refresh).create().startCommand(0, 1);
        waitFor("service's refresh", () -> !account.token.equals(before) && account.token.equals(App.getUserBean().getSecurity().getToken()));
        State.Shop shop = server.state.shop(account.shopId);
        assertEquals("13811110005", account.mobile);
        assertEquals("secret12", account.password);
        // The car_num field's text is what the server stores as the shop name.
        assertEquals("newshop01的店", shop.name);
        assertEquals("3", shop.type);
        assertEquals("320505", shop.area);
        assertEquals("金山路8号", shop.address);
        // The position is stored as "longitude,latitude", longitude first.
        assertEquals(picked.longitude + "," + picked.latitude, shop.position);
        UserBean saved = new SPUtils(app).getObject("UserBean", UserBean.class);
        assertEquals("13811110005", saved.getPhoneNumber());
        assertEquals(account.metaSeed, saved.getSecurity().getMetaSeed());
    }

    @Test
    public void registrationChecksItsInputAndRefusesATakenUserName() throws Exception {
        registerShop("takenname", "13811110006");
        RegisterActivity reg = openRegister();
        // With an empty form, the first complaint is about the mobile number.
        click(reg, R.id.regist_btn);
        shows(reg, reg.getString(R.string.txt_tips_mobile));
        fillRegister(reg, "takenname", "13811110007");
        type(reg, R.id.confirm_pwd, "secret13");
        // A confirmation that differs from the password is refused.
        click(reg, R.id.regist_btn);
        shows(reg, reg.getString(R.string.txt_tips_pwd_confirm));
        type(reg, R.id.confirm_pwd, "secret12");
        click(reg, R.id.regist_btn);
        // With the store type missing, the form is refused before the address is checked.
        shows(reg, reg.getString(R.string.txt_regist_tip_store_type));
        pick(reg, R.id.store_type, 0);
        click(reg, R.id.regist_btn);
        shows(reg, reg.getString(R.string.txt_tips_store_address));
        pick(reg, R.id.region_select, 0, 0, 1);
        assertEquals("北京市 北京市 朝阳区", text(reg, R.id.region_select));
        type(reg, R.id.detail_address, "建国路1号");

        click(reg, R.id.regist_btn);
        // The server refuses the taken user name. The button is enabled again, and no account
        // exists for the new mobile.
        shows(reg, "用户名已存在");
        assertTrue(reg.findViewById(R.id.regist_btn).isEnabled());
        assertNull(server.state.accountByName("13811110007"));
    }

    @Test
    public void agreementPageShipsWithTheApp() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.to_agreement);
        AgreementActivity agreement = next(AgreementActivity.class);
        // The agreement must be loaded from a file bundled under android_asset, whose path is what
        // follows that prefix.
        String url = shadowOf((WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        try (InputStream page = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
            // The "\\A" delimiter makes Scanner return the whole stream as one token, so the check
            // covers the full page.
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("用户服务协议"));
        }
        assertTrue(texts(agreement.getWindow().getDecorView()).contains(agreement.getString(R.string.txt_gallevik_agreement)));
    }

    @Test
    public void savedUserIsLoggedInQuicklyUntilItsSeedIsUnknown() throws Exception {
        // startAsShop saves the user as a login would and launches the app, which must reach
        // HomeActivity with the server's current token.
        startAsShop("staylogin1", "13811110008");
        Account account = server.state.accountByName("13811110008");
        assertTrue(App.isLogin());
        assertEquals(account.token, App.getUserBean().getSecurity().getToken());

        // Clearing the in-memory user and flag makes the next launch work from the saved copy
        // only.
        App.setUser(null);
        App.setLoginState(false);
        // Expiring with seed "true" is the case in which the launcher shows txt_auth_expire and
        // opens LoginActivity.
        api("admin/token/expire", "username", "staylogin1", "seed", "true");
        IndexActivity index = startFromLauncher();
        shows(index, index.getString(R.string.txt_auth_expire));
        LoginActivity login = next(LoginActivity.class);
        View page = pwdPage(login, "staylogin1");
        set(page, R.id.password, "secret12");
        click(login, R.id.login_btn);
        next(HomeActivity.class);
        // Logging in again from there also finishes the IndexActivity that sent the user to login.
        assertTrue(index.isFinishing());

        App.setUser(null);
        App.setLoginState(false);
        // The login route now fails with a maintenance error, whose message the launcher must show
        // before opening LoginActivity.
        replaceRoute("login", r -> {
            throw new ApiException("B0000503", "系统维护中，请稍后再试");
        });
        index = startFromLauncher();
        shows(index, "系统维护中，请稍后再试");
        next(LoginActivity.class);
        // Puts the server's own login handler back so the rest of the test logs in normally.
        restoreRoute("login");

        // A saved user without security data leads straight to LoginActivity.
        UserBean withoutSecurity = new UserBean();
        withoutSecurity.setPhoneNumber("13811110008");
        new SPUtils(app).putObject("UserBean", withoutSecurity);
        startFromLauncher();
        next(LoginActivity.class);
    }

    @Test
    public void tokenIsRefreshedAndAnExpiredOneLeadsToReCertification() throws Exception {
        startAsShop("tokenshop1", "13811110009");
        final Account account = server.state.accountByName("tokenshop1");
        // Waits for the first refresh after launch, so the expiry below hits a token the app
        // already holds.
        waitFor("token refresh", () -> account.oldToken != null && account.token.equals(App.getUserBean().getSecurity().getToken()));

        // Expiring without the seed flag is the case re-certification can recover from.
        api("admin/token/expire", "username", "tokenshop1");
        String seed = account.metaSeed;
        // Five minutes of main-looper time pass so the app runs into the expired token and starts
        // ReCertificationService.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        driveReCertification();
        // Re-certification must bring in the server's new token and keep the same seed, both in
        // App and in the saved copy.
        assertEquals(account.token, App.getUserBean().getSecurity().getToken());
        assertEquals(seed, App.getUserBean().getSecurity().getMetaSeed());
        assertEquals(account.token, new SPUtils(app).getObject("UserBean", UserBean.class).getSecurity().getToken());
        final String renewed = account.token;
        // Another five minutes must bring a normal refresh that starts from the renewed token.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        waitFor("refresh with the new token", () -> !account.token.equals(renewed)
                && account.token.equals(App.getUserBean().getSecurity().getToken()));

        // This time the seed flag is set, and after re-certification the app must fall back to
        // LoginActivity.
        api("admin/token/expire", "username", "tokenshop1", "seed", "true");
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        driveReCertification();
        next(LoginActivity.class);
    }

    @Test
    public void mineShowsTheShopAboutAndLogsOut() throws Exception {
        HomeActivity home = startAsShop("mineshop1", "13811110010");
        View mine = null;
        // Takes the view of the MineFragment among the fragments HomeActivity holds.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) mine = f.getView();
        }
        final View mineView = mine;
        // The store name arrives after the screen is shown, so it is waited for.
        waitFor("store name", () -> "mineshop1的店".equals(text(mineView, R.id.user_name)));
        // The middle four digits of the phone are masked: 13811110010 shows as 138****0010.
        assertEquals("138****0010", text(mine, R.id.phone_number));

        mine.findViewById(R.id.about_us).performClick();
        AboutCHHActivity about = next(AboutCHHActivity.class);
        assertEquals("1.0", text(about.getWindow().getDecorView(), R.id.version));

        mine.findViewById(R.id.logout_group).performClick();
        // Lets the confirmation dialog show before it is looked up.
        ShadowLooper.idleMainLooper();
        // The logout confirmation is a support-library AlertDialog, unlike the platform ones that
        // pick handles.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(StartActivity.class);
        assertTrue(home.isFinishing());
        List<String> stopped = new ArrayList<>();
        // Drains the queue of stopped services; both background services must be among them.
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) stopped.add(i.getComponent().getClassName());
        assertTrue(stopped.toString(), stopped.contains(RabbitMessageReceiverService.class.getName())
                && stopped.contains(UpdateTokenService.class.getName()));
        // Logout must clear the saved user as well as App's in-memory user and flag.
        assertNull(new SPUtils(app).getObject("UserBean", UserBean.class));
        assertNull(App.getUserBean());
        assertFalse(App.isLogin());
    }

    /** Runs ReCertificationService, once the app has started it, as the system would. */
    private void driveReCertification() throws Exception {
        // Builds the IntentService from the intent the app started; handleIntent runs its work on
        // this thread before returning.
        Robolectric.buildIntentService(ReCertificationService.class, startedService(ReCertificationService.class)).create().handleIntent();
    }

    private Intent startedService(final Class<?> type) throws Exception {
        // A one-element array holds the match because the lambda cannot assign a local.
        final Intent[] started = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> {
            // Each poll drains the whole started-service queue and keeps only the first match.
            // Intents of other services are dropped, so a later call cannot find them.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (started[0] == null && type.getName().equals(i.getComponent().getClassName())) started[0] = i;
            }
            return started[0] != null;
        });
        return started[0];
    }

    private LoginActivity openLogin() throws Exception {
        startFromLauncher();
        // Kept in the field for the login test's finishing check.
        start = next(StartActivity.class);
        click(start, R.id.to_login_btn);
        return next(LoginActivity.class);
    }

    private RegisterActivity openRegister() throws Exception {
        startFromLauncher();
        click(next(StartActivity.class), R.id.to_regist_btn);
        return next(RegisterActivity.class);
    }

    /** The password page with the account typed, then the image code (loaded as the account field loses focus) typed. */
    private View pwdPage(LoginActivity login, String account) throws Exception {
        click(login, R.id.type_pwd);
        View page = page(login, PwdLoginFragment.class);
        // Focus on the account field first, so that moving focus to the code field below makes it
        // lose focus and load the image code.
        page.findViewById(R.id.phone_number).requestFocus();
        set(page, R.id.phone_number, account);
        // Removes any earlier code so imageCode waits for the one this page asks for.
        server.state.codes.remove("verify:" + account);
        page.findViewById(R.id.verification_code).requestFocus();
        set(page, R.id.verification_code, imageCode(page, account));
        return page;
    }

    private void fillRegister(RegisterActivity reg, String user, String mobile) throws Exception {
        type(reg, R.id.mobile, mobile);
        // On this page the image code is drawn for the mobile number.
        type(reg, R.id.img_code, imageCode(reg.getWindow().getDecorView(), mobile));
        // Asks for the SMS code, which the server records under the mobile and the ShopRegister
        // purpose.
        click(reg, R.id.get_ver_code);
        type(reg, R.id.sms_code, code("sms:" + mobile + ":ShopRegister"));
        type(reg, R.id.user_name, user);
        type(reg, R.id.pwd, "secret12");
        type(reg, R.id.confirm_pwd, "secret12");
        type(reg, R.id.car_num, user + "的店");
    }

    /** Taps the view's picker and sets its columns to the given rows, then confirms. */
    private static void pick(Activity activity, int id, int... rows) throws Exception {
        // The dialog showing before the click, so the wait can tell a new picker from an old one.
        final Dialog before = ShadowDialog.getLatestDialog();
        click(activity, id);
        waitFor("picker", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's custom view holds one row whose children are the NumberPickers, in column
        // order.
        ViewGroup row = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        for (int i = 0; i < rows.length; i++) {
            NumberPicker picker = (NumberPicker) row.getChildAt(i);
            int old = picker.getValue();
            picker.setValue(rows[i]);
            // setValue does not call the change listener, so it is called by hand, as a scroll by
            // the user would report it.
            if (shadowOf(picker).getOnValueChangeListener() != null) {
                shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, rows[i]);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the confirm button posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A press and a release at the same point, 50 ms apart, form one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the view of the first fragment of the type; if there is none, fail throws
            // and the null is never reached.
            if (type.isInstance(f)) return f.getView();
        }
        fail("no " + type.getSimpleName());
        return null;
    }

    private static void set(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Waits until the page's image code has been shown, then reads the code the server drew (and logged) for the id. */
    private static String imageCode(View page, final String id) throws Exception {
        final View view = page.findViewById(R.id.code_img);
        // code_img is either the ImageView itself or a container whose ImageView has the id image.
        final ImageView image = view instanceof ImageView ? (ImageView) view : (ImageView) view.findViewById(R.id.image);
        // The code is read only once the view is clickable, shows an image and the server has
        // recorded a code for the id.
        waitFor("image code of " + id, () -> view.isClickable() && image.getDrawable() != null
                && server.state.codes.get("verify:" + id) != null);
        return server.state.codes.get("verify:" + id);
    }

    /** Waits for the code the server wrote to its log under the key. */
    private static String code(final String key) throws Exception {
        waitFor(key, () -> server.state.codes.get(key) != null);
        return server.state.codes.get(key);
    }

    private static void shows(final Activity activity, final String message) throws Exception {
        // The message counts once it is the text of a visible TextView in the window; texts skips
        // hidden subtrees.
        waitFor("message " + message, () -> texts(activity.getWindow().getDecorView()).contains(message));
    }
}
