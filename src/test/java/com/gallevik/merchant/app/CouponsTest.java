/*
 * Tests the coupon screens under Robolectric: the create and edit form, the paged list with
 * pull-to-refresh, switching a coupon on and off, and the receiving records. Each test logs in as
 * a new shop through start, seeds coupons with save or the base class's asShop and api calls, and
 * opens the list with openList. Results are checked on screen, by helpers that return Callable
 * conditions for waitFor, and on the server, through coupons. Dialogs are answered by fetching the
 * latest one from ShadowDialog and clicking its buttons.
 */
package com.gallevik.merchant.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gallevik.merchant.app.activity.BizListActivity;
import com.gallevik.merchant.app.activity.CouponManageActivity;
import com.gallevik.merchant.app.activity.CreateCouponActivity;
import com.gallevik.merchant.app.activity.HomeActivity;
import com.gallevik.merchant.app.activity.ReceivingRecordsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CouponsTest extends AppTestBase {
    /**
     * Both dates come from the device clock as yyyy-MM-dd strings when the test object is created.
     * The pickers' results and the saved fields are compared with them.
     */
    private final String IN_4_DAYS = day(4), IN_30_DAYS = day(30);
    /**
     * Set by start and read by openList, so every test calls start first.
     */
    private HomeActivity home;

    @Test
    public void createsACouponWithAFixedExpiryForChosenBusinesses() throws Exception {
        start("cpcreate", "13700000071");
        CouponManageActivity manage = openList();
        // The two businesses are added after the list is open; the choice page still lists both,
        // as 普通洗车 and 小保养.
        asShop("biz/set", "id", "0", "biz", "D01", "servicetime", "08:00-18:00");
        asShop("biz/set", "id", "0", "biz", "B01", "servicetime", "08:00-18:00");
        click(manage, R.id.function_map);
        CreateCouponActivity create = next(CreateCouponActivity.class);

        type(create, R.id.coupon_name, "洗车立减");
        type(create, R.id.coupon_price, "15");
        // unlimited makes the server store the count as -1.
        click(create, R.id.unlimited);
        click(create, R.id.constraint_frequency);
        // Option 1 of the frequency picker is saved as every "week", and at most 2 per month is
        // saved as peak "month|2".
        click(create, R.id.frequency_group);
        pick(1);
        click(create, R.id.max_times);
        type(create, R.id.max_times_value, "2");
        click(create, R.id.month);
        assertEquals("每月最多领取2次", text(create, R.id.tips_max_receive_times));
        click(create, R.id.constraint_total);
        type(create, R.id.total_value, "200");
        // The expiry group stays hidden until a mode such as hard_time is chosen. Then the empty
        // field shows its hint, and the picker confirmed as opened gives the date four days ahead.
        assertEquals(View.GONE, create.findViewById(R.id.expire_value_group).getVisibility());
        click(create, R.id.hard_time);
        TextView expire = (TextView) create.findViewById(R.id.expire_value);
        assertEquals("", expire.getText().toString());
        assertEquals("请选择失效时间", expire.getHint().toString());
        pick(-1);
        assertEquals(IN_4_DAYS, expire.getText().toString());
        // The removal picker, confirmed as opened, also gives IN_4_DAYS, which the server stores
        // as outTime.
        click(create, R.id.remove_time);
        pick(-1);
        click(create, R.id.biz_group);
        final BizListActivity bizList = next(BizListActivity.class);
        waitFor("businesses", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(bizList.findViewById(R.id.list_biz)).equals(Arrays.asList("普通洗车", "小保养"));
            }
        });
        ((CheckBox) ((LinearLayout) bizList.findViewById(R.id.list_biz)).getChildAt(0).findViewById(R.id.select_all)).setChecked(true);
        click(bizList, R.id.submit);
        // The test passes the choice's result code and intent to the form itself.
        shadowOf(create).receiveResult(bizList.getIntent(), shadowOf(bizList).getResultCode(), shadowOf(bizList).getResultIntent());
        click(create, R.id.submit);
        waitFor("saved", snack(create, "优惠券新增成功"));

        JsonObject saved = coupons().get(0).getAsJsonObject();
        assertEquals("洗车立减", saved.get("title").getAsString());
        assertEquals("15.00", saved.get("prize").getAsString());
        assertEquals("-1", saved.get("cnt").getAsString());
        assertEquals("week", saved.getAsJsonObject("getRule").get("every").getAsString());
        assertEquals("month|2", saved.getAsJsonObject("getRule").get("peak").getAsString());
        assertEquals("200", saved.getAsJsonObject("useRule").get("cost").getAsString());
        assertEquals("HardTime", saved.get("expireMode").getAsString());
        assertEquals(IN_4_DAYS, saved.get("expireValue").getAsString());
        assertEquals(IN_4_DAYS, saved.get("outTime").getAsString());
        assertEquals("D01", saved.getAsJsonObject("biz").get("id").getAsString());
        // A new coupon is stored as Normal, and its list row shows 未启用 with the 启用 and 编辑 buttons.
        assertEquals("Normal", saved.get("status").getAsString());
        waitFor("the new row", rowShows(manage, "洗车立减", "未启用"));
        assertTrue(texts(row(manage, "洗车立减")).containsAll(Arrays.asList("15.00", "无上限", "未启用", "启用", "编辑")));
        waitFor("back to the list", finished(create));
    }

    @Test
    public void createChecksItsFormInOrderAndSendsNothingUntilValid() throws Exception {
        start("cpchecks", "13700000072");
        CouponManageActivity manage = openList();
        click(manage, R.id.function_map);
        CreateCouponActivity create = next(CreateCouponActivity.class);
        // The interval field starts at 1, so it has to be cleared to reach its own refusal.
        assertEquals("1", text(create, R.id.interval_value));

        // Each refusal shows only once the earlier fields are valid, so the messages come in this
        // order: name, amount, a count above 0, interval days, max times, spend limit, valid days,
        // expiry time, removal time.
        refused(create, "请输入优惠名称");
        type(create, R.id.coupon_name, "新客券");
        refused(create, "请输入优惠金额");
        type(create, R.id.coupon_price, "5");
        type(create, R.id.coupon_num, "0");
        refused(create, "派发总数必须大于0");
        type(create, R.id.coupon_num, "20");
        type(create, R.id.interval_value, "");
        refused(create, "请输入正确的领取间隔天数");
        type(create, R.id.interval_value, "3");
        click(create, R.id.max_times);
        refused(create, "请输入正确的最多领取次数");
        type(create, R.id.max_times_value, "4");
        click(create, R.id.constraint_total);
        refused(create, "请输入消费金额约束");
        type(create, R.id.total_value, "50");
        click(create, R.id.start_by_create);
        refused(create, "请输入有效天数");
        click(create, R.id.hard_time);
        // hard_time opens a date picker; dismissing it leaves the expiry empty.
        ShadowDialog.getLatestDialog().dismiss();
        refused(create, "请输入失效时间");
        click(create, R.id.start_by_create);
        type(create, R.id.expire_value, "7");
        refused(create, "请选择下架时间");
        // None of the refused submits reached the server.
        assertEquals(0, coupons().size());

        click(create, R.id.remove_time);
        pick(-1);
        click(create, R.id.submit);
        waitFor("saved", snack(create, "优惠券新增成功"));
        JsonObject saved = coupons().get(0).getAsJsonObject();
        assertEquals("20", saved.get("cnt").getAsString());
        // A max times with no period is stored as the bare number "4". Seven days counted from
        // creation is stored as StartByCreate with value 7.
        assertEquals(3, saved.getAsJsonObject("getRule").get("interval").getAsInt());
        assertEquals("4", saved.getAsJsonObject("getRule").get("peak").getAsString());
        assertEquals("StartByCreate", saved.get("expireMode").getAsString());
        assertEquals("7", saved.get("expireValue").getAsString());
        waitFor("the new row", rowShows(manage, "新客券", "新客券"));
        assertEquals("领取间隔3天,最多领取4次", text(row(manage, "新客券"), R.id.get_rule));
        assertEquals("消费总额大于￥50", text(row(manage, "新客券"), R.id.use_ruls));
    }

    @Test
    public void listsCouponsByPagesWithTheirRulesAndBusinessScope() throws Exception {
        start("cplist", "13700000073");
        // Ten plain coupons are saved, then one with rules. The last one saved is found at the
        // top, and the list reaches 11 only when the second page loads.
        for (int i = 2; i <= 11; i++) save("0", "券" + i);
        save("0", "首张券", "getRule", "interval:3,peak:week|2,begin:" + IN_4_DAYS, "useRule", "end:" + IN_30_DAYS, "biz", "D01,B01");
        CouponManageActivity manage = openList();
        RecyclerView list = (RecyclerView) manage.findViewById(R.id.coupon_list);
        assertEquals(10, list.getAdapter().getItemCount());
        // With the list route dropped, the second page fails to load. Once the route is restored,
        // scrolling away and back must load it again.
        dropRequests("shop/coupon/list");
        list.scrollToPosition(9);
        settle(500);
        restoreRoute("shop/coupon/list");
        list.scrollToPosition(0);
        settle(100);
        list.scrollToPosition(9);
        waitFor("the second page after a failed one", count(list, 11));
        list.scrollToPosition(0);
        settle(100);
        View first = row(manage, "首张券");
        // After the click and a settle, the row shows its rule texts: interval and weekly cap, the
        // start date with 及以后, 无 for the missing spend rule, the end date with 及以前, and the
        // business names joined by a comma.
        first.performClick();
        settle(500);
        assertTrue(texts(first).containsAll(Arrays.asList("领取间隔3天,每周最多领取2次", IN_4_DAYS + "及以后",
                "无", IN_30_DAYS + "及以前", "普通洗车,小保养")));
        // see_all opens a dialog that lists each business name as a separate text.
        first.findViewById(R.id.see_all).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("普通洗车", "小保养"), texts(ShadowDialog.getLatestDialog().findViewById(R.id.biz_list)));

        // The pull resets the list to the first 10 rows, and paging to the second page works again
        // afterwards.
        pull((SwipeRefreshLayout) manage.findViewById(R.id.refresh_layout));
        waitFor("the first page again", count(list, 10));
        list.scrollToPosition(9);
        waitFor("the second page again", count(list, 11));
    }

    @Test
    public void switchesACouponOnThenOffAfterConfirming() throws Exception {
        start("cpswitch", "13700000074");
        String id = save("0", "开关券").get("id").getAsString();
        CouponManageActivity manage = openList();

        // btn1 asks first. Declining sends nothing, so the status stays Normal.
        row(manage, "开关券").findViewById(R.id.btn1).performClick();
        assertTrue(dialog().contains("启用后，优惠券无法进行编辑，该券将显示在商家主页供用户领取！"));
        answer(false);
        assertEquals("Normal", coupons().get(0).getAsJsonObject().get("status").getAsString());
        row(manage, "开关券").findViewById(R.id.btn1).performClick();
        answer(true);
        waitFor("switched on", rowShows(manage, "开关券", "已启用"));
        // An active coupon's row offers 失效 and 记录 in place of 启用 and 编辑.
        assertEquals("Active", coupons().get(0).getAsJsonObject().get("status").getAsString());
        assertTrue(texts(row(manage, "开关券")).containsAll(Arrays.asList("失效", "记录")));

        // The same btn1 now disables the coupon, with its own warning. A disabled coupon has no
        // btn1 showing, and its id stays the same through both changes.
        row(manage, "开关券").findViewById(R.id.btn1).performClick();
        assertTrue(dialog().contains("失效后，已发放的未使用优惠券都将失效，用户无法使用。"));
        answer(true);
        waitFor("switched off", rowShows(manage, "开关券", "已失效"));
        assertEquals("Disabled", coupons().get(0).getAsJsonObject().get("status").getAsString());
        assertEquals(View.GONE, row(manage, "开关券").findViewById(R.id.btn1).getVisibility());
        assertEquals(id, coupons().get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void editsACouponNotYetOnFromItsFilledForm() throws Exception {
        start("cpedit", "13700000075");
        // cnt and expireMode given here repeat keys that save also sends. The form's 无上限 and 失效时间
        // show that these values are the ones kept.
        String id = save("0", "保养券", "cnt", "-1", "biz", "B01", "getRule", "every:month,peak:week|1",
                "useRule", "cost:300", "expireMode", "HardTime", "expireValue", IN_30_DAYS).get("id").getAsString();
        CouponManageActivity manage = openList();
        row(manage, "保养券").findViewById(R.id.btn2).performClick();
        CreateCouponActivity edit = next(CreateCouponActivity.class);
        // Opening the edit form shows exactly one framework AlertDialog, closed with its negative
        // button before the form is read.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("编辑优惠券", text(edit, R.id.title_txt));
        assertEquals("保养券", text(edit, R.id.coupon_name));
        assertEquals("无上限", text(edit, R.id.coupon_num));
        // An unlimited count shows 无上限 in a disabled field. Clicking unlimited later turns this
        // off, so 40 can be typed.
        assertFalse(edit.findViewById(R.id.coupon_num).isEnabled());
        assertTrue(((android.widget.CompoundButton) edit.findViewById(R.id.constraint_frequency)).isChecked());
        assertFalse(((android.widget.CompoundButton) edit.findViewById(R.id.constraint_interval)).isChecked());
        assertEquals("月", text(edit, R.id.frequency_txt));
        assertEquals("每周最多领取1次", text(edit, R.id.tips_max_receive_times));
        assertEquals("300", text(edit, R.id.total_value));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.expire_value_group).getVisibility());
        assertEquals("失效时间", text(edit, R.id.expire_mode_txt));
        assertEquals(IN_30_DAYS, text(edit, R.id.expire_value));
        // The expiry picker opens at four days ahead, not at the stored IN_30_DAYS, so confirming
        // it unchanged changes the value.
        click(edit, R.id.expire_value);
        pick(-1);
        assertEquals(IN_4_DAYS, text(edit, R.id.expire_value));

        type(edit, R.id.coupon_name, "保养大券");
        click(edit, R.id.unlimited);
        type(edit, R.id.coupon_num, "40");
        click(edit, R.id.submit);
        waitFor("saved", finished(edit));
        // The edit page's result goes to the list so that it reloads. The server still holds one
        // coupon with the same id, and untouched fields such as business B01 and every month are
        // kept.
        shadowOf(manage).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ShadowLooper.idleMainLooper();

        JsonObject saved = coupons().get(0).getAsJsonObject();
        assertEquals(1, coupons().size());
        assertEquals(id, saved.get("id").getAsString());
        assertEquals("保养大券", saved.get("title").getAsString());
        assertEquals("40", saved.get("cnt").getAsString());
        assertEquals(IN_4_DAYS, saved.get("expireValue").getAsString());
        assertEquals("B01", saved.getAsJsonObject("biz").get("id").getAsString());
        assertEquals("month", saved.getAsJsonObject("getRule").get("every").getAsString());
        View row = row(manage, "保养大券");
        assertEquals("40", text(row, R.id.number));
        assertEquals("领取频率:每月,每周最多领取1次", text(row, R.id.get_rule));
        assertEquals("小保养", text(row, R.id.biz_scope));
    }

    @Test
    public void showsWhoReceivedAndWhoUsedACouponByPages() throws Exception {
        start("cprecord", "13700000076");
        String id = save("0", "记录券").get("id").getAsString();
        asShop("shop/coupon/active", "id", id, "status", "Active");
        List<String> certs = new ArrayList<>();
        // Twelve customers receive the coupon, and the first three use it without naming an order.
        for (int i = 1; i <= 12; i++)
            certs.add(api("admin/coupon/receive", "couponId", id, "customer", "顾客" + i).getAsJsonObject().get("certId").getAsString());
        for (int i = 0; i < 3; i++) api("admin/coupon/use", "certId", certs.get(i));
        CouponManageActivity manage = openList();
        row(manage, "记录券").findViewById(R.id.btn2).performClick();
        final ReceivingRecordsActivity records = next(ReceivingRecordsActivity.class);
        final TabLayout tabs = (TabLayout) records.findViewById(R.id.tab_layout);
        // The tab titles carry the two counts once they have loaded.
        waitFor("counts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已领12张".equals(String.valueOf(tabs.getTabAt(0).getText())) && "已用3张".equals(String.valueOf(tabs.getTabAt(1).getText()));
            }
        });
        List<View> pages = new ArrayList<>();
        // Fragments are taken in the manager's order: the received page first, the used page
        // second.
        for (android.support.v4.app.Fragment f : records.getSupportFragmentManager().getFragments()) pages.add(f.getView());
        RecyclerView received = (RecyclerView) pages.get(0).findViewById(R.id.recycle_view);
        RecyclerView used = (RecyclerView) pages.get(1).findViewById(R.id.recycle_view);
        assertEquals(3, used.getAdapter().getItemCount());
        String today = day(0);
        // Newest first: the used list's third drawn row is the first receipt, and the received
        // list's top row is the twelfth, still unused and shown with 用：-.
        assertEquals(Arrays.asList(certs.get(0), "顾客1", "领：" + today, "用：" + today, "已使用"), texts(used.getChildAt(2)));
        assertEquals(10, received.getAdapter().getItemCount());
        assertEquals(Arrays.asList(certs.get(11), "顾客12", "领：" + today, "用：-", "未使用"), texts(received.getChildAt(0)));

        // Pages hold ten rows, so scrolling to row 9 loads the last two. A pull resets the list to
        // ten, and paging works again.
        received.scrollToPosition(9);
        waitFor("the last page", count(received, 12));
        pull((SwipeRefreshLayout) pages.get(0).findViewById(R.id.refresh_layout));
        waitFor("the first page again", count(received, 10));
        received.scrollToPosition(9);
        waitFor("the last page again", count(received, 12));
    }

    @Test
    public void refusalsOfTheServerReachTheScreens() throws Exception {
        start("cprefuse", "13700000077");
        String id = save("0", "过期列表券").get("id").getAsString();
        CouponManageActivity manage = openList();
        // The coupon is activated after the list loaded, so its row still shows it as off and
        // still offers edit and enable.
        asShop("shop/coupon/active", "id", id, "status", "Active");

        row(manage, "过期列表券").findViewById(R.id.btn2).performClick();
        CreateCouponActivity edit = next(CreateCouponActivity.class);
        // The server refuses the edit; the submit button stays enabled and the form stays open.
        click(edit, R.id.submit);
        waitFor("edit refused", snack(edit, "优惠券已启用，不能编辑"));
        assertTrue(edit.findViewById(R.id.submit).isEnabled());
        assertFalse(edit.isFinishing());

        // Switching it on again is refused with the server's message, and the row keeps its old
        // 未启用 text.
        row(manage, "过期列表券").findViewById(R.id.btn1).performClick();
        answer(true);
        waitFor("switch refused", snack(manage, "优惠券状态不能由Active变为Active"));
        assertEquals("未启用", text(row(manage, "过期列表券"), R.id.enable_txt));
    }

    private void start(String username, String mobile) throws Exception {
        home = startAsShop(username, mobile);
    }

    /** From the work desk's entry to the loaded list. */
    private CouponManageActivity openList() throws Exception {
        // Waits until the refresh layout stops refreshing. A layout that never showed as
        // refreshing passes at once.
        click(home, R.id.coupon_manage);
        final CouponManageActivity manage = next(CouponManageActivity.class);
        waitFor("the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !((SwipeRefreshLayout) manage.findViewById(R.id.refresh_layout)).isRefreshing();
            }
        });
        return manage;
    }

    private JsonObject save(String id, String title, String... more) throws Exception {
        // The caller's pairs come first, then the fixed defaults: price 10, count 100, expiry
        // Forever and a removal date 30 days ahead.
        List<String> p = new ArrayList<>(Arrays.asList(more));
        p.addAll(Arrays.asList("id", id, "title", title, "prize", "10", "cnt", "100", "expireMode", "Forever", "outTime", IN_30_DAYS));
        return asShop("shop/coupon/save", p.toArray(new String[0])).getAsJsonObject();
    }

    private static com.google.gson.JsonArray coupons() throws Exception {
        // Only page 0 is read, so coupons().get(0) is the first entry of the first page.
        return asShop("shop/coupon/list", "p", "0").getAsJsonObject().getAsJsonArray("content");
    }

    private static void refused(Activity create, String message) throws Exception {
        // Submits the form and waits for the message under the content view. Whether anything was
        // sent is checked separately, with coupons().
        click(create, R.id.submit);
        waitFor(message, snack(create, message));
    }

    /** Confirms the picker on top: an option index, or -1 for the date it opened at. */
    private static void pick(int option) {
        // With option 0 or more, the first NumberPicker found depth-first is set to that index;
        // pick(1) on the frequency picker is what saves "week". With -1 the dialog is confirmed as
        // it opened.
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        if (option >= 0) pickers(picker.getWindow().getDecorView()).get(0).setValue(option);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<NumberPicker> pickers(View v) {
        List<NumberPicker> out = new ArrayList<>();
        // Collects pickers depth-first in child order, without searching inside a NumberPicker's
        // own children.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(pickers(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static List<String> dialog() {
        // Idling first lets a dialog posted by the click appear before its texts are read.
        ShadowLooper.idleMainLooper();
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void answer(boolean ok) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads the layout's private listener by reflection and calls onRefresh directly, so no
        // gesture is involved. It throws if the field is missing or no listener has been set.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    private static View row(Activity manage, String title) {
        // Searches only attached children, so a row scrolled out of view gives null; callers
        // scroll to the top first.
        RecyclerView list = (RecyclerView) manage.findViewById(R.id.coupon_list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (title.equals(text(list.getChildAt(i), R.id.name))) return list.getChildAt(i);
        return null;
    }

    private static Callable<Boolean> rowShows(final Activity manage, final String title, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks for null, so waitFor can poll before the row is drawn.
                View row = row(manage, title);
                return row != null && texts(row).contains(text);
            }
        };
    }

    private static Callable<Boolean> count(final RecyclerView list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == n;
            }
        };
    }

    private static Callable<Boolean> snack(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True when any view under the content view shows exactly this text, such as a
                // message bar.
                return texts(activity.findViewById(android.R.id.content)).contains(text);
            }
        };
    }

    private static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String day(int days) {
        // Shifts the local date by days; add rolls over month and year ends, and day(0) is today,
        // as the records test uses.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
