/*
 * Drives the merchant app's business screens and settlement pages under Robolectric against a test
 * server, reached through the base class's asShop and api calls. Each test seeds data on the
 * server first, opens a page from the home screen's entry with open, and waits for the list
 * through list or settlementList. It then compares the texts of the drawn rows, or the server's
 * own view from held. Gestures are replayed as raw touch events by drag, and the main looper is
 * idled so queued UI work runs before the next check. Failure paths drop requests to one route and
 * restore it before the test goes on.
 */
package com.gallevik.merchant.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gallevik.merchant.app.activity.BizAddActivity;
import com.gallevik.merchant.app.activity.BizListActivity;
import com.gallevik.merchant.app.activity.BizMangeActivity;
import com.gallevik.merchant.app.activity.BizSettingActivity;
import com.gallevik.merchant.app.activity.CouponManageActivity;
import com.gallevik.merchant.app.activity.CreateCouponActivity;
import com.gallevik.merchant.app.activity.HomeActivity;
import com.gallevik.merchant.app.activity.SettlementActivity;
import com.gallevik.merchant.app.activity.SettlementExplainActivity;
import com.gallevik.merchant.app.fragment.SettlementCashFragment;
import com.gallevik.merchant.app.fragment.SettlementCouponFragment;
import com.gallevik.merchant.app.fragment.SettlementOrderFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BizTest extends AppTestBase {

    /** The shop's businesses as the server holds them, "code active payType market shop workday", in order. */
    private static List<String> held() throws Exception {
        // Asks for status All so switched-off businesses are listed too. Each entry joins six
        // fields with single spaces, so a test can check the active flag with a prefix such as
        // "B01 false".
        List<String> out = new ArrayList<>();
        for (JsonElement e : asShop("biz/list", "status", "All").getAsJsonArray()) {
            JsonObject b = e.getAsJsonObject();
            // The code comes from the nested biz object and the time text from the nested
            // serviceTime object. A missing field makes Gson's get return null, and the chained
            // call then throws and fails the test.
            out.add(b.getAsJsonObject("biz").get("code").getAsString() + " " + b.get("active").getAsBoolean() + " "
                    + b.get("payType").getAsString() + " " + b.get("marketPrize").getAsString() + " " + b.get("shopPrize").getAsString()
                    + " " + b.getAsJsonObject("serviceTime").get("workTimeString").getAsString());
        }
        return out;
    }

    /**
     * Creates a business with id 0 and a five-day 09:00-18:00 schedule, and returns the id the
     * server assigned; choosesActiveBusinessesForACoupon uses that id to switch one business off.
     */
    private static String addBiz(String code, String payType, String market, String shop) throws Exception {
        return asShop("biz/set", "id", "0", "serviceday", "FiveDay", "servicetime", "09:00-18:00", "paytype", payType,
                "marketprize", market, "shoppirze", shop, "biz", code).getAsJsonObject().get("id").getAsString();
    }

    /**
     * Clicks the entry view and returns the activity the click started, taken through the base
     * class's next and cast to the expected type.
     */
    private static <T extends Activity> T open(Activity from, int entry, Class<T> type) throws Exception {
        from.findViewById(entry).performClick();
        return next(type);
    }

    /**
     * Polls until the adapter is set and holds exactly rows items; the label passed to waitFor
     * names the awaited count, e.g. "3 rows".
     */
    private static ListView list(Activity page, int id, final int rows) throws Exception {
        final ListView list = (ListView) page.findViewById(id);
        waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * Builds a fresh row view from the adapter instead of reading drawn children, so a row that is
     * off screen can still be checked.
     */
    private static List<String> row(ListView list, int i) {
        return texts(list.getAdapter().getView(i, null, list));
    }

    /**
     * Searches the whole window from the decor view, not only the content view, for a view whose
     * text equals the given string exactly.
     */
    private static void shows(final Activity page, final String text) throws Exception {
        waitFor("\"" + text + "\" shown", () -> texts(page.getWindow().getDecorView()).contains(text));
    }

    /**
     * Depth-first search that returns the first CheckBox whose label equals text exactly. It
     * returns null when none matches, so callers that chain isChecked assume the box is drawn.
     */
    private static CheckBox box(View root, String text) {
        if (root instanceof CheckBox && text.equals(((CheckBox) root).getText().toString())) {
            return (CheckBox) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            CheckBox b = box(((ViewGroup) root).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** The tick box of the row named so in the business choice. */
    private static CheckBox tick(BizListActivity page, String name) {
        // Matches the row's name view exactly and returns that row's select_all box; it returns
        // null when no row carries the name.
        for (int i = 0; i < page.mBizListGroup.getChildCount(); i++) {
            View row = page.mBizListGroup.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return (CheckBox) row.findViewById(R.id.select_all);
            }
        }
        return null;
    }

    /** A finger dragging the view by dy (down > 0 from its top, up < 0 from its bottom). */
    private static void drag(View v, float dy) {
        // The gesture starts 5 px inside the edge it pulls away from, moves in ten equal 16 ms
        // steps and lifts at 200 ms. For example, dy 600 goes down at y 5, moves through 65, 125
        // and on up to 605, and lifts at 605.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Runs what the gesture queued, such as a refresh or load callback, before the caller
        // checks any state.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the open time to fromHour:00 and the close time to toHour:30, so pickTime(page, 8, 19)
     * yields 08:00-19:30. TimePicker.setHour needs API 23 or later.
     */
    private static void pickTime(BizSettingActivity page, int fromHour, int toHour) {
        click(page, R.id.service_time);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TimePicker) d.findViewById(R.id.open_time_picker)).setHour(fromHour);
        ((TimePicker) d.findViewById(R.id.open_time_picker)).setMinute(0);
        ((TimePicker) d.findViewById(R.id.close_time_picker)).setHour(toHour);
        ((TimePicker) d.findViewById(R.id.close_time_picker)).setMinute(30);
        d.findViewById(R.id.finish_btn).performClick();
    }

    @Test
    public void seesTheShopsBusinessesAndPullsToRefresh() throws Exception {
        HomeActivity home = startAsShop("bizsee01", "13800010001");
        addBiz("A01", "Before", "120", "99.5");
        // D02 is sent with only a time, a pay type and a code, so its row shows what the app draws
        // for a bare business: every day, ¥0 prices and pay at shop.
        asShop("biz/set", "id", "0", "servicetime", "08:30-20:00", "paytype", "After", "biz", "D02");
        BizMangeActivity page = open(home, R.id.biz_manage, BizMangeActivity.class);
        ListView list = list(page, R.id.biz_list, 2);
        assertEquals("[维修, 小修, 营业时间, 周一至周五 09:00-18:00, 门市价, ¥120.00, 优惠价, ¥99.50, 支付方式, 在线支付, 编辑]",
                row(list, 0).toString());
        assertEquals("[洗车, 精洗, 营业时间, 每天 08:30-20:00, 门市价, ¥0, 优惠价, ¥0, 支付方式, 到店支付, 编辑]", row(list, 1).toString());
        // Idling lays the list out, so its drawn children can be counted and not just its adapter
        // rows.
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getChildCount());

        // A third business added after the first load can appear only if the pull-to-refresh
        // really reloads the list.
        addBiz("G01", "Before", "50", "40");
        ViewGroup refresh = (ViewGroup) page.findViewById(R.id.refresh_layout);
        drag(refresh, 600);
        // Robolectric ends the spinner's animation without View.onAnimationEnd, which is what starts the refresh
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(refresh.getChildAt(1));
        list(page, R.id.biz_list, 3);
        // The spinner must already have stopped once the three rows are back.
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) refresh).isRefreshing());
        assertEquals("[美容, 打蜡, 营业时间, 周一至周五 09:00-18:00, 门市价, ¥50.00, 优惠价, ¥40.00, 支付方式, 在线支付, 编辑]",
                row(list, 2).toString());

        // With biz/list requests dropped, the second pull's reload fails. The spinner must still
        // stop, and the route is restored so the server answers again.
        dropRequests("biz/list");
        drag(refresh, 600);
        end.invoke(refresh.getChildAt(1));
        waitFor("spinner stopped after a failed refresh", () -> !((android.support.v4.widget.SwipeRefreshLayout) refresh).isRefreshing());
        restoreRoute("biz/list");
    }

    @Test
    public void switchSendsItsOwnCheckedState() throws Exception {
        HomeActivity home = startAsShop("bizsw001", "13800010002");
        addBiz("B01", "Before", "300", "268");
        BizMangeActivity page = open(home, R.id.biz_manage, BizMangeActivity.class);
        ListView list = list(page, R.id.biz_list, 1);
        ShadowLooper.idleMainLooper();
        // Clicking the drawn switch of the only row sends that switch's new state, and held
        // confirms the server turned B01 off.
        list.getChildAt(0).findViewById(R.id.enable).performClick();
        waitFor("switched off", () -> held().get(0).startsWith("B01 false"));
        // Forcing the adapter to redraw checks that the rebuilt row also shows the switch off, so
        // the list's data followed the change and not only the widget did.
        waitFor("off when the row is drawn again", () -> {
            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
            ShadowLooper.idleMainLooper();
            return !((Switch) list.getChildAt(0).findViewById(R.id.enable)).isChecked();
        });
        // The second click must turn the business back on, so the value sent follows the switch
        // both ways.
        list.getChildAt(0).findViewById(R.id.enable).performClick();
        waitFor("switched on again", () -> held().get(0).startsWith("B01 true"));
        settle(300); // the app's own handling of the answer
    }

    @Test
    public void addsABusinessAndSwitchesOffAnUntickedOne() throws Exception {
        HomeActivity home = startAsShop("bizadd01", "13800010003");
        addBiz("A01", "Before", "120", "99");
        BizMangeActivity page = open(home, R.id.biz_manage, BizMangeActivity.class);
        list(page, R.id.biz_list, 1);
        final BizAddActivity add = open(page, R.id.add_biz, BizAddActivity.class);
        // A01 already exists and is active, so its 小修 box starts ticked while the unused 精洗 box
        // starts unticked.
        shows(add, "精洗");
        assertTrue(box(add.getWindow().getDecorView(), "小修").isChecked());
        assertFalse(box(add.getWindow().getDecorView(), "精洗").isChecked());

        // Ticking an unused choice does not add it at once; it opens the setting page prefilled
        // with that item and its group name.
        box(add.getWindow().getDecorView(), "精洗").performClick();
        BizSettingActivity setting = next(BizSettingActivity.class);
        assertEquals("精洗", ((TextView) setting.findViewById(R.id.service_item)).getText().toString());
        assertEquals("洗车", ((TextView) setting.findViewById(R.id.biz_name)).getText().toString());
        // Hours 8 and 19 with the fixed :00 and :30 minutes, plus the six-day option, give the
        // 周一至周六 08:00-19:30 read back from the server. The prices come back with two decimals.
        pickTime(setting, 8, 19);
        setting.findViewById(R.id.txt_sixday).performClick();
        type(setting, R.id.marker_price, "60");
        type(setting, R.id.service_price, "45.5");
        click(setting, R.id.save);
        waitFor("saved and closed", setting::isFinishing);
        // The new business is second in the server's order, and it is stored as active with pay
        // type Before.
        assertEquals("D02 true Before 60.00 45.50 周一至周六 08:00-19:30", held().get(1));
        // The add page gets the setting page's OK result twice. The first time biz/list fails and
        // the loading dialog must still close; the second time the reload ticks the new choice.
        dropRequests("biz/list");
        shadowOf(add).receiveResult(setting.getIntent(), Activity.RESULT_OK, null);
        waitFor("loading ended after a failed reload", () -> !add.loadingDialog.isShowing());
        restoreRoute("biz/list");
        shadowOf(add).receiveResult(setting.getIntent(), Activity.RESULT_OK, null);
        waitFor("new business ticked", () -> box(add.getWindow().getDecorView(), "精洗") != null
                && box(add.getWindow().getDecorView(), "精洗").isChecked());

        // Unticking an active choice asks first. The negative button leaves the box ticked, while
        // the positive one switches A01 off on the server; the box is cleared only after loading
        // ends.
        CheckBox repair = box(add.getWindow().getDecorView(), "小修");
        repair.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(repair.isChecked());
        repair.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("switched off", () -> held().get(0).startsWith("A01 false") && !add.loadingDialog.isShowing());
        assertFalse(repair.isChecked());
        // The other business stays active, so the switch-off reaches only the clicked row.
        assertTrue(held().get(1).startsWith("D02 true"));
        // biz_save finishes the add page straight away.
        click(add, R.id.biz_save);
        assertTrue(add.isFinishing());
    }

    @Test
    public void editsABusinessAndTheListReloads() throws Exception {
        HomeActivity home = startAsShop("bizedit01", "13800010004");
        addBiz("C01", "Before", "200", "150");
        BizMangeActivity page = open(home, R.id.biz_manage, BizMangeActivity.class);
        ListView list = list(page, R.id.biz_list, 1);
        ShadowLooper.idleMainLooper();
        // The edit button opens the setting page filled from the stored business: its time, the
        // market price with two decimals and the five-day option.
        list.getChildAt(0).findViewById(R.id.biz_edit).performClick();
        BizSettingActivity setting = next(BizSettingActivity.class);
        assertEquals("09:00-18:00", ((TextView) setting.findViewById(R.id.service_time)).getText().toString());
        assertEquals("200.00", ((TextView) setting.findViewById(R.id.marker_price)).getText().toString());
        assertTrue(((android.widget.RadioButton) setting.findViewById(R.id.txt_fiveday)).isChecked());

        // Pay at shop replaces the service price with a hint and disables the field. Going back
        // online brings back 150.00, so the typed price is kept while offline is chosen.
        setting.findViewById(R.id.offline).performClick();
        assertEquals("到店支付无需设置价格", ((TextView) setting.findViewById(R.id.service_price)).getText().toString());
        assertFalse(setting.findViewById(R.id.service_price).isEnabled());
        setting.findViewById(R.id.online).performClick();
        assertEquals("150.00", ((TextView) setting.findViewById(R.id.service_price)).getText().toString());
        // The form is saved as offline and every day, with is_active toggled. The server then
        // holds "C01 false After 0 0 每天 09:00-18:00", with both prices dropped to 0.
        setting.findViewById(R.id.offline).performClick();
        setting.findViewById(R.id.txt_allday).performClick();
        setting.findViewById(R.id.is_active).performClick();
        click(setting, R.id.save);
        // Saving finishes the setting page, and the management list reloads without the test
        // passing any result back.
        waitFor("list reloaded", () -> row(list, 0).contains("到店支付"));
        assertEquals("[救援, 拖车, 营业时间, 每天 09:00-18:00, 门市价, ¥0, 优惠价, ¥0, 支付方式, 到店支付, 编辑]", row(list, 0).toString());
        waitFor("switched off", () -> held().equals(Arrays.asList("C01 false After 0 0 每天 09:00-18:00")));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void settingChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        HomeActivity home = startAsShop("bizchk01", "13800010005");
        // Uncaught exceptions from the app's threads are collected here instead of ending the run,
        // and the list must still be empty at the end. The previous handler is put back before
        // that check.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        BizMangeActivity page = open(home, R.id.biz_manage, BizMangeActivity.class);
        BizAddActivity add = open(page, R.id.add_biz, BizAddActivity.class); // before the list arrived
        // No business exists for this shop, so the chosen item starts with an empty form.
        shows(add, "大保养");
        box(add.getWindow().getDecorView(), "大保养").performClick();
        BizSettingActivity setting = next(BizSettingActivity.class);
        // Each save shows only the first problem, in this order: time, market price, service
        // price, then a service price of 0 refused as a wrong amount.
        click(setting, R.id.save);
        shows(setting, "请选择营业时间");
        pickTime(setting, 10, 17);
        click(setting, R.id.save);
        shows(setting, "请输入门市价");
        type(setting, R.id.marker_price, "500");
        click(setting, R.id.save);
        shows(setting, "请输入服务价");
        type(setting, R.id.service_price, "0");
        click(setting, R.id.save);
        shows(setting, "请输入正确的金额");
        // None of the refused saves reached the server: nothing is stored and the page stays open.
        assertTrue(held().isEmpty());
        assertFalse(setting.isFinishing());
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void choosesActiveBusinessesForACoupon() throws Exception {
        HomeActivity home = startAsShop("bizsel01", "13800010006");
        addBiz("A01", "Before", "120", "99");
        String off = addBiz("A02", "Before", "900", "800");
        addBiz("E01", "After", "0", "0");
        // A02 is switched off through the id addBiz returned, so the choice lists only the two
        // active businesses, shown as 小修 and 代办年检.
        asShop("biz/switcher", "id", off, "active", "0");
        CouponManageActivity coupons = open(home, R.id.coupon_manage, CouponManageActivity.class);
        CreateCouponActivity create = open(coupons, R.id.function_map, CreateCouponActivity.class);
        BizListActivity choose = open(create, R.id.biz_group, BizListActivity.class);
        shows(choose, "代办年检");
        assertEquals("[返回, 选择业务, 全选, 小修, 代办年检, 确定]", texts(choose.getWindow().getDecorView()).toString());
        // Ticking one row and submitting returns RESULT_OK, with the chosen codes as a list under
        // KEY_SELECTED_BIZ.
        tick(choose, "代办年检").performClick();
        click(choose, R.id.submit);
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals(Arrays.asList("E01"), result.getSerializableExtra(BizListActivity.KEY_SELECTED_BIZ));

        // Handing that result to the coupon form and reopening the choice must show the earlier
        // pick ticked and the other business unticked.
        shadowOf(create).receiveResult(choose.getIntent(), Activity.RESULT_OK, result);
        choose = open(create, R.id.biz_group, BizListActivity.class);
        shows(choose, "代办年检");
        assertTrue(tick(choose, "代办年检").isChecked());
        assertFalse(tick(choose, "小修").isChecked());
        // After function_map, both active codes come back, with the earlier pick first: E01 then
        // A01.
        click(choose, R.id.function_map);
        click(choose, R.id.submit);
        assertEquals(Arrays.asList("E01", "A01"), shadowOf(choose).getResultIntent().getSerializableExtra(BizListActivity.KEY_SELECTED_BIZ));
    }

    /** An order placed by a customer, then accepted and finished by the shop's client; returns its code. */
    private static String finishedOrder(String shop, String biz, String payType, String prize) throws Exception {
        String code = api("admin/order/place", "username", shop, "biz", biz, "payType", payType, "prize", prize)
                .getAsJsonObject().get("code").getAsString();
        asShop("desktop/order/accept", "code", code);
        // A prepaid order is finished with an empty price, while a pay-at-shop order sends its
        // price again at finish.
        asShop("desktop/order/finish", "code", code, "prize", "Before".equals(payType) ? "" : prize);
        return code;
    }

    /**
     * Clicks the tab at index tab, checks that the pager moved there and that only that tab is
     * checked, and then waits for that tab's fragment list to hold rows items. An AssertionError
     * is thrown when no fragment of the wanted class is loaded.
     */
    private static ListView settlementList(SettlementActivity page, int tab, int rows) throws Exception {
        ViewGroup tabs = (ViewGroup) page.findViewById(R.id.index_group);
        tabs.getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(tab, ((android.support.v4.view.ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
        assertOnlyTabChecked(tabs, tab);
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            // The array maps tab index 0, 1 and 2 to the order, coupon and cash fragment classes.
            // Fragments are matched by exact class.
            if (f.getClass() == new Class<?>[]{SettlementOrderFragment.class, SettlementCouponFragment.class, SettlementCashFragment.class}[tab]) {
                final ListView list = (ListView) f.getView().findViewById(R.id.listview);
                waitFor(rows + " settlement rows", () -> list.getAdapter().getCount() == rows);
                return list;
            }
        }
        throw new AssertionError("no page " + tab);
    }

    @Test
    public void seesTheSettlementOfFinishedOrdersAndUsedCouponsAndItsExplanation() throws Exception {
        HomeActivity home = startAsShop("bizset01", "13800010007");
        String prepaid = finishedOrder("bizset01", "A01", "Before", "100");
        String cash = finishedOrder("bizset01", "D01", "After", "35.5");
        finishedOrder("bizset01", "B01", "Before", "200");
        finishedOrder("bizset01", "B02", "Before", "300");
        // This order is placed but never finished, so it is left out. The order tab counts the
        // three prepaid finished orders, and the pay-at-shop order goes to the cash tab instead.
        api("admin/order/place", "username", "bizset01", "payType", "Before", "prize", "70");
        String coupon = asShop("shop/coupon/save", "id", "0", "title", "十元券", "prize", "10", "cnt", "5", "outTime", "2099-12-31")
                .getAsJsonObject().get("id").getAsString();
        asShop("shop/coupon/active", "id", coupon, "status", "Active");
        // The coupon is activated, received and used on the prepaid order. That order then shows
        // ¥10.00 of coupon, and the coupon tab gets one row.
        String cert = api("admin/coupon/receive", "couponId", coupon, "customer", "李四").getAsJsonObject().get("certId").getAsString();
        api("admin/coupon/use", "certId", cert, "order", prepaid);
        // The page shows the store name, so the test waits until App holds the store info before
        // opening it.
        waitFor("store loaded", () -> App.getStoreInfo() != null);

        SettlementActivity page = open(home, R.id.settlement, SettlementActivity.class);
        assertEquals("bizset01的店", ((TextView) page.findViewById(R.id.store_name)).getText().toString());
        ListView orders = settlementList(page, 0, 3);
        // The newest order, at ¥300.00, comes first.
        assertTrue(row(orders, 0).contains("¥300.00"));
        // The scroll brings adapter position 2, the prepaid order, into view. Its child index is
        // found by subtracting the first visible position, e.g. child 1 when row 1 is on top.
        orders.scrollListBy(250);
        ShadowLooper.idleMainLooper();
        assertEquals("[" + prepaid + ", 未结算, 现金金额, ¥100.00, 优惠券金额, ¥10.00, 应结金额, 100.00, 实结金额, 0.00]",
                texts(orders.getChildAt(2 - orders.getFirstVisiblePosition())).toString());
        assertEquals("[" + prepaid + ", 未结算, 券号, " + cert + ", 应结金额, 10.00, 实结金额, 0.00]",
                row(settlementList(page, 1, 1), 0).toString());
        List<String> cashRow = row(settlementList(page, 2, 1), 0);
        assertEquals(Arrays.asList("订单号", cash, "金额", "¥35.50", "完成时间"), cashRow.subList(0, 5));
        // The sixth text is the finish time. It depends on when the test runs, so only its
        // yyyy-MM-dd HH:mm:ss shape is checked.
        assertTrue(cashRow.get(5), cashRow.get(5).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Switching back checks that the first tab is still reached after visiting the others.
        settlementList(page, 0, 3);

        SettlementExplainActivity explain = open(page, R.id.function_map, SettlementExplainActivity.class);
        assertTrue(texts(explain.getWindow().getDecorView()).toString().contains("结算说明"));
    }

    @Test
    public void settlementPagesLoadMoreAndRefreshFromTheFirst() throws Exception {
        HomeActivity home = startAsShop("bizpage01", "13800010008");
        // Eleven pay-at-shop orders priced 1 to 11 fill one page of ten plus one row on the next.
        // The newest, ¥11.00, comes first, and index 3 of a row is its amount.
        for (int i = 1; i <= 11; i++) {
            finishedOrder("bizpage01", "D01", "After", String.valueOf(i));
        }
        waitFor("store loaded", () -> App.getStoreInfo() != null);
        SettlementActivity page = open(home, R.id.settlement, SettlementActivity.class);
        ListView list = settlementList(page, 2, 10);
        assertEquals("¥11.00", row(list, 0).get(3));
        // The list's parent receives the drags. With the last row selected, an upward drag loads
        // the next page.
        View spring = (View) list.getParent();
        list.setSelection(9);
        ShadowLooper.idleMainLooper();
        drag(spring, -600);
        waitFor("page 2 appended", () -> list.getAdapter().getCount() == 11);
        assertEquals("¥1.00", row(list, 10).get(3));
        // A second upward drag at the end finds no more rows, so the count stays 11.
        drag(spring, -600);
        settle(1000);
        assertEquals(11, list.getAdapter().getCount());
        // The twelfth order appears only through a downward refresh from page 0. The first refresh
        // fails with the route dropped; the second must give ten rows with ¥12.00 on top.
        finishedOrder("bizpage01", "D01", "After", "12");
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        dropRequests("shop/settlement/offline");
        drag(spring, 600);
        settle(1000);
        restoreRoute("shop/settlement/offline");
        drag(spring, 600);
        waitFor("refreshed from page 0 after a failed refresh", () -> list.getAdapter().getCount() == 10 && "¥12.00".equals(row(list, 0).get(3)));
    }
}
