/*
 * Drives the store details screen through viewing, editing basic info, certification and binding a
 * payout account, and checks the results both on screen and in server.state. Each test logs in as
 * its own shop and reaches StoreDetailInfoActivity through open(home). It then works the views
 * with the helpers below and either waits for a message, reopens the screen so the values come
 * back from the server, or reads the shop record directly. pick and bindAlipay set JVM-wide state,
 * the stub.device.photo property and the static PayTask.answer, and resetDevice clears both after
 * every test. Edit and save buttons are groups whose first child starts editing and whose second
 * child saves, so edit has to come before save.
 */
package com.gallevik.merchant.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.model.LatLng;
import com.gallevik.merchant.app.activity.HomeActivity;
import com.gallevik.merchant.app.activity.ImageSelectorActivity;
import com.gallevik.merchant.app.activity.ReLocationActivity;
import com.gallevik.merchant.app.activity.SettingTagActivity;
import com.gallevik.merchant.app.activity.StartActivity;
import com.gallevik.merchant.app.activity.StoreDetailInfoActivity;
import com.gallevik.merchant.app.widget.ImageSelectorView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubserver.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreTest extends AppTestBase {

    /**
     * Clears what pick and bindAlipay leave behind, so a later test neither picks the previous
     * photo nor pays through an earlier test's answer.
     */
    @After
    public void resetDevice() {
        System.clearProperty("stub.device.photo");
        PayTask.answer = null;
    }

    @Test
    public void detailsShowTheStoreInThreeTabs() throws Exception {
        StoreDetailInfoActivity d = open(startAsShop("storeview1", "13900009001"));

        assertEquals("13900009001", text(d, R.id.mobile));
        // No opening time has been set for this shop yet, so date reads empty.
        assertEquals("", text(d, R.id.date));
        assertEquals("storeview1的店", text(d, R.id.store_name));
        assertEquals("综合维修厂", text(d, R.id.store_type));
        // The region shows the province, city and district names joined by single spaces.
        assertEquals("北京市 北京市 东城区", text(d, R.id.store_region));
        assertEquals("长安街1号", text(d, R.id.detail_address));
        // With no payout account bound, Alipay is preselected and the bind button is shown.
        assertTrue(((RadioButton) d.findViewById(R.id.radio_ali)).isChecked());
        assertEquals(View.VISIBLE, d.findViewById(R.id.bind).getVisibility());
        click(d, R.id.account);
        // The account tab is the third of the three pages, at index 2.
        assertEquals(2, ((ViewPager) d.findViewById(R.id.pager)).getCurrentItem());

        // Reloading while the details route drops requests must still hide the loading dialog, and
        // restoreRoute puts the route back afterwards.
        dropRequests("shopmember/details");
        d.loadData();
        waitFor("loading ended after a failed load", () -> !d.loadingDialog.isShowing());
        restoreRoute("shopmember/details");
    }

    @Test
    public void editBasicInfoSavesWhatWasEnteredAndKeepsTheSliderOrder() throws Exception {
        HomeActivity home = startAsShop("storebase1", "13900009002");
        StoreDetailInfoActivity d = open(home);
        edit(d, R.id.basic_edit_btn);
        type(d, R.id.mobile, "057188886666");
        // 8:30 to 19:00 on weekdays shows zero-padded as 08:30-19:00, then a blank line, then the
        // weekday label.
        setOpenTime(d, 8, 30, 19, 0, R.id.txt_fiveday);
        assertEquals("08:30-19:00\n\n周一至周五", text(d, R.id.date));

        click(d, R.id.tag_group);
        SettingTagActivity tags = next(SettingTagActivity.class);
        ViewGroup hot = (ViewGroup) tags.findViewById(R.id.hot_tag);
        // Hot tags 0 and 9 are chosen, and after the save they come back in that order as 一类汽修 and
        // 豪车保养.
        hot.getChildAt(0).performClick();
        hot.getChildAt(9).performClick();
        // This click has to finish SettingTagActivity, because result asserts that the child is
        // finishing before it hands the child's result to d.
        click(tags, R.id.function_map);
        result(d, tags);
        type(d, R.id.store_desc, "专业维修二十年");

        // Three solid images of different sizes and colours, so each upload has its own content.
        File logo = png(40, 40, 0xFF0000), front = png(60, 30, 0x00FF00), inside = png(30, 60, 0x0000FF);
        String logoPath = pick(d, R.id.logo, logo), frontPath = pick(d, R.id.slider_1, front), insidePath = pick(d, R.id.slider_2, inside);
        // The stored slider image is fetched back from the server and must match the picked file
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(inside.toPath()), get(insidePath));

        save(d, R.id.basic_edit_btn);
        waitFor("saved", texts(d, "编辑资料成功"));

        // Finishing and reopening reloads the screen, so the checks below see what the server kept
        // rather than what was typed.
        d.finish();
        d = open(home);
        assertEquals("057188886666", text(d, R.id.mobile));
        assertEquals("08:30-19:00\n\n周一至周五", text(d, R.id.date));
        assertEquals(Arrays.asList("一类汽修", "豪车保养"), texts(d.findViewById(R.id.tag_layout)));
        assertEquals("专业维修二十年", text(d, R.id.store_desc));
        assertEquals(logoPath, ((ImageSelectorView) d.findViewById(R.id.logo)).getUri());
        // Waits until slider_1 has loaded its image before the screen is edited again.
        final ImageView shown = (ImageView) d.findViewById(R.id.slider_1);
        waitFor("slider image", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.getDrawable() != null;
            }
        });
        // a second save without changes keeps the sliders where they were, once the network lets it through
        edit(d, R.id.basic_edit_btn);
        // saveWhileDropped returns only once save is offered again, so the save after it starts
        // from the same editing state.
        saveWhileDropped(d, R.id.basic_edit_btn, "set/baseinfo");
        save(d, R.id.basic_edit_btn);
        waitFor("saved again", texts(d, "编辑资料成功"));
        d.finish();
        d = open(home);
        // Both picked sliders keep their paths and their slots, and slider_3, which was never
        // picked, stays empty.
        assertEquals(frontPath, ((ImageSelectorView) d.findViewById(R.id.slider_1)).getUri());
        assertEquals(insidePath, ((ImageSelectorView) d.findViewById(R.id.slider_2)).getUri());
        assertNull(((ImageSelectorView) d.findViewById(R.id.slider_3)).getUri());
    }

    @Test
    public void basicInfoIsCheckedInOrderBeforeItIsSent() throws Exception {
        StoreDetailInfoActivity d = open(startAsShop("storebase2", "13900009003"));
        edit(d, R.id.basic_edit_btn);
        type(d, R.id.mobile, "");
        saveExpecting(d, R.id.basic_edit_btn, "请输入门店电话");
        type(d, R.id.mobile, "13900009003");
        saveExpecting(d, R.id.basic_edit_btn, "请设置营业时间");
        // Confirming the opening-time panel without choosing a time period is rejected with a
        // toast.
        click(d, R.id.date);
        click(d, R.id.sure);
        assertEquals("请选择营业时间段", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.outmost_container).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1));
        settle(100);
        setOpenTime(d, 9, 0, 18, 0, R.id.txt_allday);
        // The phone and the opening time now pass and this shop has no tags, so the tag message
        // comes next.
        saveExpecting(d, R.id.basic_edit_btn, "请设置门店标签");
    }

    @Test
    public void certificationWaitsForAPayoutAccountAndOpensOnceAlipayBindsIt() throws Exception {
        StoreDetailInfoActivity d = open(startAsShop("storepay1", "13900009004"));
        click(d, R.id.auth);
        edit(d, R.id.store_edit_btn);
        waitFor("account tip", texts(d, "请先完善收款账户信息"));
        assertFalse(d.findViewById(R.id.store_name).isEnabled());
        final ViewPager pager = (ViewPager) d.findViewById(R.id.pager);
        waitFor("account tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getCurrentItem() == 2;
            }
        });

        // Once Alipay is bound, the bind button hides and the certification fields become
        // editable.
        bindAlipay(d, "storepay1", "13900009004");
        assertEquals(View.GONE, d.findViewById(R.id.bind).getVisibility());
        assertTrue(((RadioButton) d.findViewById(R.id.radio_ali)).isChecked());
        click(d, R.id.auth);
        edit(d, R.id.store_edit_btn);
        assertTrue(d.findViewById(R.id.store_name).isEnabled());
    }

    @Test
    public void bindingFailsWithoutTheRightCodeOrAPayment() throws Exception {
        HomeActivity home = startAsShop("storepay2", "13900009005");
        StoreDetailInfoActivity d = open(home);
        click(d, R.id.account);
        click(d, R.id.bind);
        // Binding with no code, and then with 000000, is expected to be refused with the matching
        // message.
        waitFor("code tip", texts(d, "请输入短信验证码"));
        type(d, R.id.sms_ver_code, "000000");
        click(d, R.id.bind);
        waitFor("wrong code", texts(d, "短信验证码错误"));

        // With a correct code and the bind route dropped, the loading dialog must still close.
        type(d, R.id.sms_ver_code, smsCode(d, "13900009005"));
        dropRequests("shop/account/bind");
        click(d, R.id.bind);
        final StoreDetailInfoActivity page = d;
        waitFor("loading ended after a failed bind", () -> !page.loadingDialog.isShowing());
        restoreRoute("shop/account/bind");
        // No PayTask.answer is set in this test, and this bind is expected to end with the cancel
        // message.
        click(d, R.id.bind);
        waitFor("unpaid", texts(d, "用户中途取消"));

        // A fresh code is fetched for the WeChat attempt, and the test then waits for the WeChat
        // send failure to appear in the log.
        type(d, R.id.sms_ver_code, smsCode(d, "13900009005"));
        click(d, R.id.wechat_group);
        click(d, R.id.bind);
        waitFor("WeChat SDK", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowLog.getLogs().toString().contains("sendReq failed");
            }
        });
        // After all these attempts, reopening the screen must show that no account is bound.
        d.finish();
        d = open(home);
        assertEquals(View.VISIBLE, d.findViewById(R.id.bind).getVisibility());
        assertEquals("请选择收款账户", text(d, R.id.bind_state));
    }

    @Test
    public void certificationSendsTheEnteredStoreAndLicence() throws Exception {
        // startFresh is used so that the region list exists for the region picker below.
        HomeActivity home = startFresh("storecert1", "13900009006");
        StoreDetailInfoActivity d = open(home);
        bindAlipay(d, "storecert1", "13900009006");
        click(d, R.id.auth);
        edit(d, R.id.store_edit_btn);
        type(d, R.id.store_name, "东城快修");
        click(d, R.id.store_type);
        // Type row 2 shows as 4S店 and is saved on the server as type 3. Region column 2, row 1
        // gives 朝阳区 and is saved as area 110105.
        choose(0, 2);
        assertEquals("4S店", text(d, R.id.store_type));
        click(d, R.id.store_region);
        choose(2, 1);
        assertEquals("北京市 北京市 朝阳区", text(d, R.id.store_region));
        type(d, R.id.detail_address, "建国路88号");
        View map = d.findViewById(R.id.map);
        // A tap at a third of the map's size opens ReLocationActivity. There, a tap 40 right of
        // and 30 above the centre picks the point that comes back as the position extra.
        tap(map, map.getWidth() / 3f, map.getHeight() / 3f);
        ReLocationActivity relocation = next(ReLocationActivity.class);
        View reMap = relocation.findViewById(R.id.map);
        tap(reMap, reMap.getWidth() / 2f + 40, reMap.getHeight() / 2f - 30);
        click(relocation, R.id.submit);
        // This point is expected on the server in the form longitude,latitude.
        LatLng at = shadowOf(relocation).getResultIntent().getParcelableExtra("position");
        result(d, relocation);
        // Free rescue row 3 reads 10公里内 after the screen is reopened.
        click(d, R.id.free_rescue);
        choose(0, 3);
        type(d, R.id.company_name, "东城汽车服务有限公司");
        type(d, R.id.user_name, "王五");
        type(d, R.id.license_num, "91110101MA00000001");
        String licence = pick(d, R.id.biz_license_img, png(50, 35, 0x808080));
        // One save against the dropped auth route comes before the save that succeeds.
        saveWhileDropped(d, R.id.store_edit_btn, "auth");
        save(d, R.id.store_edit_btn);
        waitFor("submitted", texts(d, "认证资料提交成功，请等待审核"));
        // Once the form is submitted, the state reads 审核中 and editing is no longer offered.
        assertEquals("审核中", text(d, R.id.store_info_state));
        assertEquals(View.GONE, d.findViewById(R.id.store_edit_btn).getVisibility());

        // The shop record is read straight from the server state, so this check does not depend on
        // how the app displays it.
        State.Shop shop = server.state.shop(server.state.accountByName("storecert1").shopId);
        assertEquals(Arrays.asList("东城快修", "3", "110105", "建国路88号", at.longitude + "," + at.latitude, "Authing"),
                Arrays.asList(shop.name, shop.type, shop.area, shop.address, shop.position, shop.status));
        d.finish();
        d = open(home);
        assertEquals(Arrays.asList("东城汽车服务有限公司", "王五", "91110101MA00000001", "10公里内", "审核中"),
                Arrays.asList(text(d, R.id.company_name), text(d, R.id.user_name), text(d, R.id.license_num),
                        text(d, R.id.free_rescue), text(d, R.id.store_info_state)));
        // The licence's server path must survive the reload.
        assertEquals(licence, d.findViewById(R.id.biz_license_img).getTag());
        assertEquals(View.GONE, d.findViewById(R.id.store_edit_btn).getVisibility());
    }

    @Test
    public void certificationIsCheckedInOrderBeforeItIsSent() throws Exception {
        StoreDetailInfoActivity d = open(startAsShop("storecert2", "13900009007"));
        bindAlipay(d, "storecert2", "13900009007");
        click(d, R.id.auth);
        edit(d, R.id.store_edit_btn);
        type(d, R.id.store_name, "");
        saveExpecting(d, R.id.store_edit_btn, "请输入门店名称");
        type(d, R.id.store_name, "新店名");
        saveExpecting(d, R.id.store_edit_btn, "请选择免费救援范围");
        click(d, R.id.free_rescue);
        choose(0, 0);
        saveExpecting(d, R.id.store_edit_btn, "请输入公司名称");
        type(d, R.id.company_name, "某公司");
        saveExpecting(d, R.id.store_edit_btn, "请输入法人姓名");
        type(d, R.id.user_name, "赵六");
        saveExpecting(d, R.id.store_edit_btn, "请输入营业执照编号");
        type(d, R.id.license_num, "123456");
        saveExpecting(d, R.id.store_edit_btn, "请上传营业执照照片");
        // The shop's status on the server is still Rigisted, so none of the refused saves reached
        // it.
        assertEquals("Rigisted", server.state.shop(server.state.accountByName("storecert2").shopId).status);
    }

    /**
     * Binds Alipay on the account tab. PayTask.answer records the order string, calls
     * admin/pay/notify for the user and reports resultStatus 9000, or 4000 with the error as memo
     * if that call throws. The method then waits for both success messages and checks that the
     * order string names alipay.trade.app.pay.
     */
    private static void bindAlipay(StoreDetailInfoActivity d, final String username, String mobile) throws Exception {
        click(d, R.id.account);
        type(d, R.id.sms_ver_code, smsCode(d, mobile));
        // A one-element array, so the anonymous answer can hand the order string back to the
        // enclosing method.
        final String[] order = new String[1];
        PayTask.answer = new PayTask.Answer() {
            @Override
            public Map<String, String> pay(String orderInfo) {
                order[0] = orderInfo;
                Map<String, String> paid = new HashMap<>();
                try {
                    api("admin/pay/notify", "username", username);
                    paid.put("resultStatus", "9000");
                } catch (Exception e) {
                    paid.put("resultStatus", "4000");
                    paid.put("memo", e.toString());
                }
                return paid;
            }
        };
        click(d, R.id.bind);
        waitFor("bound", texts(d, "绑定收款账号成功"));
        assertTrue(order[0].contains("alipay.trade.app.pay"));
        waitFor("bound account shown", texts(d, "已绑定支付宝账户"));
    }

    /**
     * The old code is removed first, so the wait below can only be met by the code sent for this
     * click. The key follows the sms:<mobile>:<type> form kept by Accounts.sms, with the type
     * ShopAccount.
     */
    private static String smsCode(Activity d, String mobile) throws Exception {
        server.state.codes.remove("sms:" + mobile + ":ShopAccount");
        click(d, R.id.get_ver_code);
        final String key = "sms:" + mobile + ":ShopAccount";
        waitFor("sms code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state.codes.containsKey(key);
            }
        });
        return server.state.codes.get(key);
    }

    /** Picks the given row of the column in the picker just shown and confirms it. */
    private static void choose(int column, int row) {
        // The latest alert dialog's content view holds one NumberPicker per column. After
        // confirming, the main looper is idled so the click's posted work runs before the caller
        // reads the text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup columns = (ViewGroup) shadowOf(dialog).getView();
        ((NumberPicker) columns.getChildAt(column)).setValue(row);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both the current uptime, and the meta state is 0.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /**
     * Sends a down and then an up at one point, a tap at (x, y) in the view's own coordinates.
     */
    private static void tap(View v, float x, float y) {
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
    }

    /** startAsShop after a first launch, in which the app downloads the regions. */
    private static HomeActivity startFresh(String username, String mobile) throws Exception {
        startFromLauncher();
        next(StartActivity.class);
        return startAsShop(username, mobile);
    }

    /**
     * Opens the time panel from date and sets both pickers in the dialog opened from service_time.
     * It closes that dialog with finish_btn, checks the day option and confirms with sure.
     * TimePicker hours run 0 to 23, so 19 means 7 pm.
     */
    private void setOpenTime(Activity d, int h1, int m1, int h2, int m2, int day) throws Exception {
        click(d, R.id.date);
        click(d, R.id.service_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker open = (TimePicker) picker.findViewById(R.id.open_time_picker), close = (TimePicker) picker.findViewById(R.id.close_time_picker);
        open.setCurrentHour(h1);
        open.setCurrentMinute(m1);
        close.setCurrentHour(h2);
        close.setCurrentMinute(m2);
        picker.findViewById(R.id.finish_btn).performClick();
        ((RadioButton) d.findViewById(day)).setChecked(true);
        click(d, R.id.sure);
        settle(100);
    }

    private static StoreDetailInfoActivity open(HomeActivity home) throws Exception {
        click(home, R.id.store_info);
        final StoreDetailInfoActivity d = next(StoreDetailInfoActivity.class);
        // Both fields are empty until the details request answers, so waiting on them ensures the
        // screen holds loaded data.
        waitFor("store details", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(d, R.id.mobile).length() > 0 && text(d, R.id.store_name).length() > 0;
            }
        });
        settle(100);
        return d;
    }

    /**
     * Throws ClassCastException if id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> texts(final Activity a, final String what) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once what is found among the texts of the activity's whole window view
                // tree.
                return texts(a.getWindow().getDecorView()).contains(what);
            }
        };
    }

    /**
     * Button groups hold edit as child 0 and save as child 1.
     */
    private static void edit(Activity a, int button) {
        ((ViewGroup) a.findViewById(button)).getChildAt(0).performClick();
    }

    private static void save(Activity a, int button) {
        ((ViewGroup) a.findViewById(button)).getChildAt(1).performClick();
    }

    /** Saves while the server drops the path's requests, and waits until the button offers saving again. */
    private static void saveWhileDropped(Activity a, int button, String path) throws Exception {
        dropRequests(path);
        save(a, button);
        final ViewGroup saveOrEdit = (ViewGroup) a.findViewById(button);
        // Child 1 becoming visible again means the failed save handed the form back for another
        // try.
        waitFor("save offered again after a failed save", () -> saveOrEdit.getChildAt(1).getVisibility() == View.VISIBLE);
        restoreRoute(path);
    }

    private static void saveExpecting(Activity a, int button, String message) throws Exception {
        save(a, button);
        waitFor(message, texts(a, message));
    }

    /** Hands the finished child's result to the activity that started it. */
    private static void result(Activity parent, Activity child) throws Exception {
        // Fails if the child did not finish, which means the click before this call did not
        // complete the child's flow.
        assertTrue(child.isFinishing());
        // Passes the child's own starting intent, result code and result intent to the parent, the
        // way a finishing child's result is delivered.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(100);
    }

    /** Takes the photo through the image selector for the view and waits for its upload; returns the server path. */
    private static String pick(Activity d, int id, File photo) throws Exception {
        // The file path is set before the selector opens, and resetDevice clears it after the
        // test.
        System.setProperty("stub.device.photo", photo.getPath());
        click(d, id);
        ImageSelectorActivity selector = next(ImageSelectorActivity.class);
        click(selector, R.id.do_album);
        result(d, selector);
        final ImageSelectorView view = (ImageSelectorView) d.findViewById(id);
        waitFor("upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // String.valueOf turns a missing path into the text null, so the wait keeps going
                // until a path under /img/ appears.
                return String.valueOf(serverPath(view)).startsWith("/img/");
            }
        });
        return serverPath(view);
    }

    /** The basic tab keeps the uploaded path as the view's uri, the certification tab as its tag. */
    private static String serverPath(ImageSelectorView view) {
        // A non-null tag takes precedence over the uri.
        return view.getTag() != null ? view.getTag().toString() : view.getUri();
    }

    private static File png(int w, int h, int rgb) throws Exception {
        // TYPE_INT_RGB has no alpha, so every pixel gets exactly the rgb colour given.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, rgb);
        File f = File.createTempFile("photo", ".png");
        // The file is deleted when the JVM exits.
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f;
    }

    private static byte[] get(String path) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads from the test server on the loopback address. path already starts with a slash.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + path).openStream()) {
            byte[] b = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
