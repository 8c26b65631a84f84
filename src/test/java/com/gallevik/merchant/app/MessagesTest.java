/*
 * Drives the message tab and its three lists (order notices, system, settlement) against the stub
 * server. Helpers create orders and messages through admin calls, relaunch the app so the home
 * screen fetches unread state again, and move the lists with simulated drags on their spring view.
 * Loads are asynchronous, so checks wait on texts or exact row counts instead of asserting at
 * once. Data must be posted before the relaunch that is meant to show it, and the unread dots are
 * read from the MessageFragment's fields by reflection.
 */
package com.gallevik.merchant.app;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevik.merchant.app.activity.HomeActivity;
import com.gallevik.merchant.app.activity.OrderInfoActivity;
import com.gallevik.merchant.app.activity.OrderNoticeActivity;
import com.gallevik.merchant.app.activity.SettlementMessageActivity;
import com.gallevik.merchant.app.activity.SystemMessageActivity;
import com.gallevik.merchant.app.bean.NewNoticeBean;
import com.gallevik.merchant.app.fragment.MessageFragment;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MessagesTest extends AppTestBase {

    /**
     * Places an order with a fixed car number through the admin API and returns its code, which
     * tests compare with the rows' biz values.
     */
    private static String place(String username, String customer) throws Exception {
        return api("admin/order/place", "username", username, "customer", customer, "carNum", "京A12345")
                .getAsJsonObject().get("code").getAsString();
    }

    /**
     * Posts a message whose content is the title plus a suffix and returns the server's time in
     * milliseconds, later formatted as the date the tab should show.
     */
    private static long post(String username, String type, String title) throws Exception {
        return api("admin/message/post", "username", username, "type", type, "title", title, "content", title + "详情")
                .getAsJsonObject().get("time").getAsLong();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    /** The titles of the rows the list holds, top first. */
    private static List<String> titles(Activity a) {
        List<String> out = new ArrayList<>();
        // Each item is cast to NewNoticeBean, so this only works on lists whose adapter holds
        // those beans.
        for (int i = 0; i < list(a).getCount(); i++) out.add(((NewNoticeBean) list(a).getItemAtPosition(i)).getTitle());
        return out;
    }

    private static void waitRows(final Activity a, final int n) throws Exception {
        // Waits for the exact count: a list that loads more rows than n never matches, so the wait
        // fails instead of passing.
        waitFor(n + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return list(a).getCount() == n;
            }
        });
    }

    /** A finger drags the list down from its top (refresh) or up from its bottom (load more), then lets go. */
    private static void drag(Activity a, boolean down) throws Exception {
        View spring = a.findViewById(R.id.spring_view);
        // Scrolling to the first or last row puts the list at the edge the spring view needs
        // before it takes a pull; settle lets the layout catch up.
        list(a).setSelection(down ? 0 : list(a).getCount() - 1);
        settle(200);
        // The finger starts 50 px inside the top or bottom edge and moves by sign times each
        // offset, e.g. down goes 50, 70, 250, 450 and lets go at 450; up from height h goes h-50
        // to h-450.
        float y = down ? 50 : spring.getHeight() - 50, sign = down ? 1 : -1;
        long t = SystemClock.uptimeMillis();
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // All events share one timestamp and x = 100; each is recycled once dispatched.
            MotionEvent e = MotionEvent.obtain(t, t, (int) step[0], 100, y + sign * step[1], 0);
            spring.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * Formats millisecond timestamps as days, matching the date columns of the tab.
     */
    private static final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

    /** Whether the order, system, settlement and coupon rows got an unread dot. */
    private static String badges(HomeActivity home) {
        // Finds the MessageFragment among the home's fragments and counts a dot as shown when its
        // field is non-null, giving e.g. "[true, true, true, false]"; null when no such fragment
        // was added.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                List<Boolean> out = new ArrayList<>();
                for (String b : new String[]{"mOrderBadge", "mSysBadge", "mSettlementBadge", "mActiveBadge"})
                    out.add(ReflectionHelpers.getField(f, b) != null);
                return out.toString();
            }
        }
        return null;
    }

    private static HomeActivity relaunch() throws Exception {
        // Starting from the launcher again makes a new home screen fetch unread data afresh.
        startFromLauncher();
        return next(HomeActivity.class);
    }

    @Test
    public void messageTabShowsLatestUnreadOfEachKindAndOpensItsList() throws Exception {
        startAsShop("msgtab01", "13800006001");
        // An order, a system and a settlement message are created before the relaunch so its fetch
        // includes all three.
        final String code = place("msgtab01", "李四");
        long sys = post("msgtab01", "System", "系统维护通知");
        long settle = post("msgtab01", "Settlement", "六月结算单");
        final HomeActivity again = relaunch();
        // Both the order row's title and the count badge have to appear, since they come from the
        // asynchronous fetch.
        waitFor("unread titles", new Callable<Boolean>() {
            public Boolean call() {
                return text(again, R.id.order_desc).equals("您有新的订单") && again.findViewById(R.id.msg_count).isShown();
            }
        });
        assertEquals("系统维护通知", text(again, R.id.sys_desc));
        assertEquals("六月结算单", text(again, R.id.car_desc));
        // Nothing of the fourth kind was posted, so its row keeps the default title, an empty time
        // and no dot.
        assertEquals("活动消息", text(again, R.id.active_desc));
        assertEquals(day.format(sys), text(again, R.id.sys_time));
        assertEquals(day.format(settle), text(again, R.id.car_time));
        assertEquals("", text(again, R.id.coupon_time));
        assertEquals("[true, true, true, false]", badges(again));

        click(again, R.id.order_group);
        final OrderNoticeActivity notices = next(OrderNoticeActivity.class);
        waitRows(notices, 1);
        // A notice row shows the title, its time to the minute and one line joining the service
        // name, car number and customer.
        assertEquals(Arrays.asList("您有新的订单", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                ((NewNoticeBean) list(notices).getItemAtPosition(0)).getTime()), "小修 京A12345 李四"),
                texts(list(notices).getChildAt(0)));
        list(notices).performItemClick(list(notices).getChildAt(0), 0, 0);
        final OrderInfoActivity info = next(OrderInfoActivity.class);
        waitFor("order detail", new Callable<Boolean>() {
            public Boolean call() {
                return text(info, R.id.order_code).equals(code);
            }
        });

        // Opening each list marks its kind read; the first home screen is still reachable and
        // clickable after the other screens were built.
        click(again, R.id.settlement_group);
        waitRows(next(SettlementMessageActivity.class), 1);
        click(again, R.id.sys_group);
        waitRows(next(SystemMessageActivity.class), 1);
        final HomeActivity read = relaunch();
        waitFor("unread fetched", new Callable<Boolean>() {
            public Boolean call() {
                return text(read, R.id.order_desc).equals("您有新的订单");
            }
        });
        // After all three lists were visited no dot is left, while the rows still show the latest
        // titles.
        assertEquals("[false, false, false, false]", badges(read));
        assertEquals("系统维护通知", text(read, R.id.sys_desc));
    }

    @Test
    public void orderNoticesPageByFiveNewestFirstWithLoadMoreAndRefresh() throws Exception {
        HomeActivity home = startAsShop("msgord01", "13800006002");
        List<String> codes = new ArrayList<>();
        // Seven orders: the first page holds five newest first, a load-more adds the last two, and
        // a further one adds nothing.
        for (int i = 0; i < 7; i++) codes.add(place("msgord01", "客户" + i));
        click(home, R.id.order_group);
        final OrderNoticeActivity notices = next(OrderNoticeActivity.class);
        waitRows(notices, 5);
        // The last order placed is expected at the top.
        assertEquals(codes.get(6), ((NewNoticeBean) list(notices).getItemAtPosition(0)).getBizValue());

        drag(notices, false);
        waitRows(notices, 7);
        assertEquals(codes.get(0), ((NewNoticeBean) list(notices).getItemAtPosition(6)).getBizValue());
        drag(notices, false);
        // The count must stay at 7, so a fixed pause is used; waiting for a change would never
        // end.
        settle(1000);
        assertEquals(7, list(notices).getCount());

        codes.add(place("msgord01", "客户7"));
        drag(notices, true);
        // A refresh replaces the rows with the first page of five, the eighth order on top,
        // instead of appending.
        waitRows(notices, 5);
        assertEquals(codes.get(7), ((NewNoticeBean) list(notices).getItemAtPosition(0)).getBizValue());
        drag(notices, false);
        waitRows(notices, 8);
    }

    @Test
    public void systemAndSettlementListsHoldOnlyTheirKind() throws Exception {
        final HomeActivity home = startAsShop("msgsys01", "13800006003");
        settle(500);
        // A fresh shop's rows show each kind's default name and no time.
        assertEquals(Arrays.asList("系统消息", "结算消息", "订单消息"), Arrays.asList(text(home, R.id.sys_desc), text(home, R.id.car_desc), text(home, R.id.order_desc)));
        assertEquals("", text(home, R.id.sys_time));
        registerShop("msgoth01", "13800006004");
        // Another shop's system message must not show in this shop's list.
        post("msgoth01", "System", "别家通知");
        for (int i = 0; i < 6; i++) post("msgsys01", "System", "系统通知" + i);

        click(home, R.id.sys_group);
        final SystemMessageActivity sys = next(SystemMessageActivity.class);
        waitRows(sys, 5);
        assertEquals(Arrays.asList("系统通知5", "系统通知4", "系统通知3", "系统通知2", "系统通知1"), titles(sys));
        // The third text of a row is the content, i.e. title plus suffix.
        assertEquals("系统通知5详情", texts(list(sys).getChildAt(0)).get(2));
        drag(sys, false);
        waitRows(sys, 6);
        // With requests to the list route dropped the refresh fails; after the route is restored a
        // second refresh must still reset to five rows with the new message first.
        dropRequests("message/list");
        drag(sys, true);
        settle(500);
        restoreRoute("message/list");
        post("msgsys01", "System", "系统通知6");
        drag(sys, true);
        waitFor("refreshed after a failed refresh", new Callable<Boolean>() {
            public Boolean call() {
                return titles(sys).get(0).equals("系统通知6") && list(sys).getCount() == 5;
            }
        });

        click(home, R.id.settlement_group);
        SettlementMessageActivity settlement = next(SettlementMessageActivity.class);
        settle(1000);
        // No settlement messages yet, so the list is empty and the empty view is shown; a refresh
        // after two posts shows them newest first and hides it.
        assertEquals(0, list(settlement).getCount());
        assertEquals(View.VISIBLE, settlement.findViewById(R.id.empty_group).getVisibility());
        post("msgsys01", "Settlement", "五月结算单");
        post("msgsys01", "Settlement", "六月结算单");
        drag(settlement, true);
        waitRows(settlement, 2);
        assertEquals(Arrays.asList("六月结算单", "五月结算单"), titles(settlement));
        assertFalse(settlement.findViewById(R.id.empty_group).getVisibility() == View.VISIBLE);
    }
}
