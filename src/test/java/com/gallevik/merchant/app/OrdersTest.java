/*
 * Exercises the home screen, the work desk order list, order detail actions, new-order notices
 * delivered over RabbitMQ by the listener service, and the version update dialog, against the stub
 * server. Before each test media playback gets fixed media info and UnhandleOrderActivity's shown
 * flag is cleared; after it the listener service is destroyed if listen() built one. Helpers store
 * the logged-in user in shared preferences, place and cancel orders with admin calls, read the
 * server's order state under its lock and query the local pending-order database. Because the app
 * loads asynchronously, checks wait for texts, toasts or counts rather than asserting at once.
 */
package com.gallevik.merchant.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.gallevik.merchant.app.activity.BizMangeActivity;
import com.gallevik.merchant.app.activity.CouponManageActivity;
import com.gallevik.merchant.app.activity.DiscountActivity;
import com.gallevik.merchant.app.activity.HomeActivity;
import com.gallevik.merchant.app.activity.IndexActivity;
import com.gallevik.merchant.app.activity.NavigationActivity;
import com.gallevik.merchant.app.activity.OrderInfoActivity;
import com.gallevik.merchant.app.activity.SettlementActivity;
import com.gallevik.merchant.app.activity.StoreDetailInfoActivity;
import com.gallevik.merchant.app.activity.SystemMessageActivity;
import com.gallevik.merchant.app.activity.UnhandleOrderActivity;
import com.gallevik.merchant.app.bean.NoticeOrderInfoBean;
import com.gallevik.merchant.app.bean.OrderDetailInfo;
import com.gallevik.merchant.app.bean.UserBean;
import com.gallevik.merchant.app.database.UnHandleOrderDBHelper;
import com.gallevik.merchant.app.eventbus.NewOrderEvent;
import com.gallevik.merchant.app.http.Security;
import com.gallevik.merchant.app.service.RabbitMessageReceiverService;
import com.gallevik.merchant.app.utils.APKVersionUtils;
import com.gallevik.merchant.app.utils.SPUtils;
import com.gallevik.merchant.app.widget.NewVersionDialog;
import com.gallevik.merchant.app.widget.SetPriceTextDialog;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stubserver.Order;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, the work desk, new-order notices over RabbitMQ, order handling and the version update. */
public class OrdersTest extends AppTestBase {
    /**
     * Shadow of the application, used to take the intents of started activities and services and
     * to grant or deny permissions.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * Set only by listen(); destroying it after each test stops its consumer from outliving the
     * test.
     */
    private ServiceController<RabbitMessageReceiverService> listener;

    @Before
    public void quietPlayerAndNoOrderDialog() {
        // Every media source reports a 60000 ms duration and no preparation delay, so the notice
        // sound can start without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        UnhandleOrderActivity.setIsShow(false);
    }

    @After
    public void stopListener() {
        if (listener != null) listener.destroy();
    }

    /** As AppTestBase.startAsShop for a shop registered beforehand; the finished launcher screen is stopped as the system would. */
    private static HomeActivity start(Security security, String mobile) throws Exception {
        // The user id is the security's uid; listen() builds the queue name from it.
        UserBean user = new UserBean();
        user.setPhoneNumber(mobile);
        user.setSecurity(security);
        user.setId(security.getUid());
        SPUtils sp = new SPUtils(RuntimeEnvironment.getApplication());
        sp.putObject("UserBean", user);
        // With the first-login flag cleared the launcher is expected to lead to HomeActivity,
        // which next() requires.
        sp.putBoolean(App.SP_KEY_IS_FIRST_LOGIN, false);
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        HomeActivity home = next(HomeActivity.class);
        // The launcher screen is taken down only after the home screen is found.
        index.pause().stop().destroy();
        return home;
    }

    private static ActivityController<?> controller(Activity a) {
        // Reads the ActivityController Robolectric keeps in the activity's shadow, so an activity
        // built by next() can still be paused, resumed or recreated.
        return ReflectionHelpers.getField(shadowOf(a), "controller");
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow(), id);
    }

    /**
     * Window variant for dialogs, whose views are not in an activity.
     */
    private static String text(Window w, int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }

    private static void waitForText(Activity a, String text) throws Exception {
        waitFor(text, () -> texts(a.findViewById(android.R.id.content)).contains(text));
    }

    private static void waitForToast(String text) throws Exception {
        // Only the latest toast counts; earlier ones are ignored.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Expects the click to have shown an AlertDialog and presses its positive button.
     */
    private static void confirm(Activity a, int button) {
        click(a, button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The ids (entry names) of those views that are visible. */
    private static List<String> shown(Activity a, int... ids) {
        List<String> out = new ArrayList<>();
        // Entry names make assertions read as ids, e.g. ["refuse", "accept"].
        for (int id : ids) if (a.findViewById(id).getVisibility() == View.VISIBLE) out.add(a.getResources().getResourceEntryName(id));
        return out;
    }

    /** A customer's order at the shop of username (admin call of the stubs/ server); returns its code. */
    private static String place(String username, String... more) throws Exception {
        // The extra arguments are key-value pairs appended after the username, so their count must
        // be even.
        List<String> p = new ArrayList<>(Arrays.asList("username", username));
        Collections.addAll(p, more);
        return api("admin/order/place", p.toArray(new String[0])).getAsJsonObject().get("code").getAsString();
    }

    private static Order order(String code) {
        // Locks the shared server state while scanning; null when no order has the code.
        synchronized (server.state) {
            for (Order o : server.state.orders) if (o.code.equals(code)) return o;
        }
        return null;
    }

    private static ListView orders(Activity home) {
        // The list inside the order_list view, not another list on the home screen.
        return (ListView) home.findViewById(R.id.order_list).findViewById(R.id.listview);
    }

    /** Taps the work desk's row of the order and returns the detail screen it opens, loaded. */
    private static OrderInfoActivity open(HomeActivity home, String code) throws Exception {
        waitFor("orders", () -> orders(home).getAdapter().getCount() > 0);
        ListView list = orders(home);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((OrderDetailInfo) list.getAdapter().getItem(i)).getCode().equals(code)) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        OrderInfoActivity info = next(OrderInfoActivity.class);
        // The code appearing in the content means the detail has loaded.
        waitForText(info, code);
        return info;
    }

    /** Builds the listener service the app started, as the system would, and waits until it consumes its queue. */
    private RabbitMessageReceiverService listen() throws Exception {
        // A one-element array lets the lambda hand the found intent out.
        Intent[] intent = new Intent[1];
        waitFor("start of the listener", () -> {
            // Drains started services until the listener's intent is found; intents of other
            // services taken on the way are dropped.
            while ((intent[0] = app.getNextStartedService()) != null) {
                if (intent[0].getComponent().getClassName().equals(RabbitMessageReceiverService.class.getName())) return true;
            }
            return false;
        });
        listener = Robolectric.buildService(RabbitMessageReceiverService.class, intent[0]).create().startCommand(0, 1);
        // The broker reports a consumer on this queue once the service has subscribed, so orders
        // placed after listen() returns reach it.
        String queue = "ShopMember::" + App.getUserBean().getId();
        ConnectionFactory f = new ConnectionFactory();
        f.setHost("127.0.0.1");
        try (Connection c = f.newConnection()) {
            waitFor("consumer on " + queue, () -> {
                try {
                    // A failed passive declare, e.g. a queue not yet declared, counts as not ready
                    // and the wait polls again.
                    return c.createChannel().queueDeclarePassive(queue).getConsumerCount() > 0;
                } catch (IOException e) {
                    return false;
                }
            });
        }
        return listener.get();
    }

    private static Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The most recently posted notification, or null when none was posted.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static List<NoticeOrderInfoBean> pending() throws Exception {
        // Pending orders kept locally for the first shop of the user's security.
        return UnHandleOrderDBHelper.query(App.getUserBean().getSecurity().getShops()[0]);
    }

    @Test
    public void homeShowsStoreAndUnreadCountAndExitsOnSecondBack() throws Exception {
        Security sec = registerShop("homeshop1", "13800005001");
        // One unread system message exists before start, so the badge shows a count of one.
        api("admin/message/post", "username", "homeshop1", "type", "System", "title", "维护通知");
        HomeActivity home = start(sec, "13800005001");
        waitFor("store name", () -> text(home, R.id.store_name).equals("homeshop1的店"));
        waitFor("unread", () -> home.findViewById(R.id.msg_count).getVisibility() == View.VISIBLE);
        assertEquals("1条未读消息", text(home, R.id.msg_count));
        click(home, R.id.msg_count);
        // Tapping the badge switches the pager to page 1; tab 0 brings it back.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        RadioGroup tabs = (RadioGroup) home.findViewById(R.id.index_group);
        tabs.getChildAt(0).performClick();
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertOnlyTabChecked(tabs, 0);
        click(home, R.id.msg_count);
        click(home, R.id.sys_group);
        next(SystemMessageActivity.class);
        settle(1000);
        // Pausing and resuming makes the home screen fetch the unread count again, now zero after
        // the system list was opened.
        controller(home).pause().resume();
        waitFor("badge cleared", () -> home.findViewById(R.id.msg_count).getVisibility() == View.GONE);

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows a toast; the second finishes the screen.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void workDeskSummarisesPagesAndFiltersOrdersAndOpensItsScreens() throws Exception {
        Security sec = registerShop("deskshop1", "13800005002");
        // Eleven orders in all: the first is oldest, the last carries its own service fields.
        String first = place("deskshop1", "carNum", "京A10001");
        for (int i = 0; i < 9; i++) place("deskshop1");
        String last = place("deskshop1", "carNum", "京A10002", "biz", "D01", "bizName", "精洗", "pname", "洗车");
        HomeActivity home = start(sec, "13800005002");
        RadioGroup desk = (RadioGroup) home.findViewById(R.id.desk_group);
        ListView list = orders(home);
        waitFor("desk and orders", () -> desk.getChildCount() == 4 && list.getAdapter().getCount() == 10);
        // Each desk button shows its count and label on two lines; all 11 orders wait for
        // acceptance.
        assertEquals(Arrays.asList("11\n待接单", "0\n进行中", "0\n已完成", "11\n全部订单"), texts(desk));
        assertEquals(Arrays.asList("洗车 - 精洗", "已下单", last, "京A10002"), texts(list.getAdapter().getView(0, null, list)));
        // Calls the spring view's load-more listener directly instead of dragging; the second page
        // brings the eleventh, oldest order.
        ReflectionHelpers.<SpringView.OnFreshListener>getField(home.findViewById(R.id.order_list).findViewById(R.id.spring_view), "listener").onLoadmore();
        waitFor("second page", () -> list.getAdapter().getCount() == 11);
        assertEquals(first, ((OrderDetailInfo) list.getAdapter().getItem(10)).getCode());
        desk.getChildAt(1).performClick();
        // Filtering by the second desk button leaves no rows, as no order is in progress.
        waitFor("orders in progress", () -> list.getAdapter().getCount() == 0);

        // Cleared so each following read returns the screen started by that click.
        app.clearNextStartedActivities();
        int[] entries = {R.id.store_info, R.id.biz_manage, R.id.coupon_manage, R.id.discount, R.id.settlement};
        Class<?>[] screens = {StoreDetailInfoActivity.class, BizMangeActivity.class, CouponManageActivity.class,
                DiscountActivity.class, SettlementActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(home, entries[i]);
            assertEquals(screens[i].getName(), app.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void newOrderInTheBackgroundIsNotifiedKeptAndAcceptedOnReturn() throws Exception {
        HomeActivity home = start(registerShop("mqshop01", "13800005003"), "13800005003");
        // The sound is the player inside the service's mPlayer wrapper.
        MediaPlayer sound = ReflectionHelpers.getField(ReflectionHelpers.getField(listen(), "mPlayer"), "player");
        // Pausing and stopping the only screen puts the app in the background, where a new order
        // must only be notified.
        controller(home).pause().stop();
        assertTrue(App.isAppInBackground());
        String code = place("mqshop01", "carNum", "京B20001", "series", "奥迪A4", "address", "朝阳路8号",
                "position", "116.5,39.9", "mobile", "13911112222", "remark", "");
        waitFor("notice", () -> lastNotification() != null);
        Notification notice = lastNotification();
        assertEquals("您有新的订单", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有新的订单-小修", notice.tickerText.toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound).getState());
        assertEquals(UnhandleOrderActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        // No screen is started in the background, yet the order is kept in the pending database.
        assertNull(app.getNextStartedActivity());
        assertEquals(1, pending().size());

        // Returning to the front opens the pending-order screen for the kept order; accepting it
        // updates the server, finishes the screen and empties the database.
        controller(home).start().resume();
        UnhandleOrderActivity dialog = next(UnhandleOrderActivity.class);
        assertEquals("1个待处理订单", text(dialog, R.id.order_number));
        assertEquals(Arrays.asList("维修", "小修", "奥迪A4", "京B20001", "订单号", code, "联系人", "张先生", "联系电话",
                "13911112222", "地址", "朝阳路8号"), texts(((ViewPager) dialog.findViewById(R.id.order_list)).getChildAt(0)));
        click(dialog, R.id.accept);
        waitForToast("接单成功");
        assertEquals("ShopAccepted", order(code).state);
        assertTrue(dialog.isFinishing());
        assertTrue(pending().isEmpty());
    }

    @Test
    public void newOrdersInFrontAreDeniedOrDroppedWhenTheCustomerCancelled() throws Exception {
        startAsShop("mqshop02", "13800005004");
        // With the app in front a new order opens the pending-order screen at once.
        listen();
        String denied = place("mqshop02");
        UnhandleOrderActivity dialog = next(UnhandleOrderActivity.class);
        assertEquals("您有新的订单", lastNotification().extras.getString(Notification.EXTRA_TITLE));
        // an order that comes without dynamic forms
        NoticeOrderInfoBean withoutForms = new Gson().fromJson("{name:'小修',pname:'维修',pcode:'A00'}", NoticeOrderInfoBean.class);
        withoutForms.setOrderCode("walkin01");
        EventBus.getDefault().post(new NewOrderEvent().setOrderInfo(withoutForms));
        String cancelled = place("mqshop02", "biz", "D01", "bizName", "精洗", "pname", "洗车");
        // Placed after the EventBus order, so it is the third pending one.
        waitFor("third order", () -> text(dialog, R.id.order_number).equals("3个待处理订单"));
        api("admin/order/cancel", "code", cancelled);
        waitFor("cancel notice", () -> lastNotification().extras.getString(Notification.EXTRA_TITLE).startsWith("订单已取消"));
        // The cancel notice's intent carries the cancelled order's code.
        assertEquals(cancelled, shadowOf(lastNotification().contentIntent).getSavedIntent().getStringExtra("order_code"));

        // Refusing the first order leaves two and keeps the screen open.
        confirm(dialog, R.id.refuse);
        waitForToast("拒单成功");
        assertEquals("ShopRefused", order(denied).state);
        assertEquals("2个待处理订单", text(dialog, R.id.order_number));
        assertFalse(dialog.isFinishing());
        ((ViewPager) dialog.findViewById(R.id.order_list)).setCurrentItem(1);
        click(dialog, R.id.accept);
        waitForToast("订单已被客户取消");
        assertEquals("CustRejected", order(cancelled).state);
        assertEquals("1个待处理订单", text(dialog, R.id.order_number));
        assertTrue(pending().isEmpty());
    }

    @Test
    public void orderPricedAfterwardsIsAcceptedSentOutAndFinishedWithTheDiscountPreview() throws Exception {
        Security sec = registerShop("infoshop1", "13800005005");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A shop discount of 20 off a single amount of at least 100 for scope A01, valid today
        // only, then approved by the admin.
        asShop(sec, "discount/add", "title", "满100减20", "limit", "Single:100;", "scope", "A01", "mode", "Money",
                "value", "20", "begin", today, "end", today);
        api("admin/discount/review", "id", asShop(sec, "discount/list").getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString(), "pass", "true");
        String code = place("infoshop1", "carNum", "京C30003", "mobile", "13922223333");
        OrderInfoActivity info = open(start(sec, "13800005005"), code);
        assertEquals(Arrays.asList("维修", "小修", "已下单"), texts(info.findViewById(R.id.order_head_group)));
        assertEquals(Arrays.asList("联系人", "张先生", "联系电话", "13922223333"), texts(info.findViewById(R.id.biz_data_list)));
        // A new order offers only refuse and accept; accepting leaves sent out and finish, sending
        // out leaves finish.
        assertEquals(Arrays.asList("refuse", "accept"), shown(info, R.id.refuse, R.id.accept, R.id.sent_out, R.id.finish_btn, R.id.navigation));

        confirm(info, R.id.accept);
        waitForText(info, "已接单");
        assertEquals("ShopAccepted", order(code).state);
        assertEquals(Arrays.asList("sent_out", "finish_btn"), shown(info, R.id.refuse, R.id.accept, R.id.sent_out, R.id.finish_btn));
        confirm(info, R.id.sent_out);
        waitForText(info, "已出车");
        assertEquals(Arrays.asList("finish_btn"), shown(info, R.id.sent_out, R.id.finish_btn));

        click(info, R.id.finish_btn);
        SetPriceTextDialog price = (SetPriceTextDialog) ShadowDialog.getLatestDialog();
        price.findViewById(R.id.sure).performClick();
        // Empty, "0" and "." are each rejected with a toast.
        assertEquals("请输入服务价格", ShadowToast.getTextOfLatestToast());
        for (String bad : new String[]{"0", "."}) {
            ((TextView) price.findViewById(R.id.price)).setText(bad);
            price.findViewById(R.id.sure).performClick();
            assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        }
        ((TextView) price.findViewById(R.id.price)).setText("150");
        price.findViewById(R.id.sure).performClick();
        waitFor("discount preview", () -> price.findViewById(R.id.price_group).getVisibility() == View.VISIBLE);
        // Cancel in the preview returns to the price input.
        price.findViewById(R.id.cancel).performClick();
        assertEquals(View.VISIBLE, price.findViewById(R.id.price).getVisibility());
        assertEquals(View.GONE, price.findViewById(R.id.price_group).getVisibility());
        price.findViewById(R.id.sure).performClick();
        waitFor("discount preview", () -> price.findViewById(R.id.price_group).getVisibility() == View.VISIBLE);
        // Trace: 150 is at least 100, so the discount applies and 150 - 20 = 130 is collected.
        assertEquals(Arrays.asList("维修 - 小修", "应收：150.0", "满100减20", "-¥20.0", "实收：130.0"), texts(price.getWindow().getDecorView()).subList(0, 5));
        price.findViewById(R.id.sure).performClick();
        waitForText(info, "服务完成");
        assertFalse(price.isShowing());
        // The server keeps the entered amount in prize and the amount after the discount in price.
        assertEquals(150, order(code).prize, 0);
        assertEquals(130, order(code).price, 0);
        assertEquals(Arrays.asList(), shown(info, R.id.refuse, R.id.accept, R.id.sent_out, R.id.finish_btn));
    }

    @Test
    public void prepaidShuttleOrderIsFinishedAndNavigatedToAndACancelledOneIsReloaded() throws Exception {
        Security sec = registerShop("infoshop2", "13800005006");
        String prepaid = place("infoshop2", "payType", "Before", "prize", "200", "carNum", "京D40004",
                "address", "建国路1号", "position", "116.5,39.9", "reservation", "1");
        String gone = place("infoshop2");
        HomeActivity home = start(sec, "13800005006");
        OrderInfoActivity info = open(home, gone);
        // The customer cancels while the detail is open; accepting then reports it and reloads the
        // order as cancelled with no action buttons.
        api("admin/order/cancel", "code", gone);
        confirm(info, R.id.accept);
        waitForText(info, "订单已被客户取消");
        waitForText(info, "已取消");
        assertEquals(Arrays.asList(), shown(info, R.id.refuse, R.id.accept, R.id.sent_out, R.id.finish_btn));

        info = open(home, prepaid);
        assertTrue(texts(info.findViewById(R.id.biz_data_list)).contains("上门接送\n建国路1号"));
        confirm(info, R.id.accept);
        waitForText(info, "已接单");
        // A prepaid order is finished through a confirm dialog without asking a price, keeping its
        // prepaid 200.
        confirm(info, R.id.finish_btn);
        waitForText(info, "服务完成");
        assertEquals("ShopFinished", order(prepaid).state);
        assertEquals(200, order(prepaid).price, 0);

        click(info, R.id.navigation);
        Intent intent = app.getNextStartedActivity();
        assertEquals("116.5,39.9", intent.getStringExtra(NavigationActivity.KEY_LOCATION));
        assertEquals("京D40004", intent.getStringExtra(NavigationActivity.KEY_CAR_NUM));
        assertEquals("建国路1号", intent.getStringExtra(NavigationActivity.KEY_ADDRESS));
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing the map package makes its option available; the stub device location is set
        // for the map screen only and cleared in finally.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        System.setProperty("stub.device.location", "39.95,116.45");
        try {
            NavigationActivity map = launch(NavigationActivity.class, intent);
            settle(1500);
            AMap aMap = ReflectionHelpers.getField(map, "aMap");
            // The camera centres between device and order: (39.95 + 39.9) / 2 = 39.925 and (116.45
            // + 116.5) / 2 = 116.475.
            assertEquals(39.925, aMap.getCameraPosition().target.latitude, 1e-6);
            assertEquals(116.475, aMap.getCameraPosition().target.longitude, 1e-6);
            List<Marker> markers = ReflectionHelpers.getField(aMap, "markers");
            map.onMarkerClick(markers.get(markers.size() - 1));
        } finally {
            System.clearProperty("stub.device.location");
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.amap).performClick();
        Intent navi = app.getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        // The order's position "116.5,39.9" is read as longitude then latitude, so the link
        // carries lat=39.9 and lon=116.5.
        assertTrue(navi.getDataString(), navi.getDataString().contains("&lat=39.9&lon=116.5&"));
    }

    private static List<NewVersionDialog> versionDialogs() {
        List<NewVersionDialog> out = new ArrayList<>();
        // Only dialogs still showing count.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof NewVersionDialog && d.isShowing()) out.add((NewVersionDialog) d);
        return out;
    }

    private static NewVersionDialog offered() throws Exception {
        waitFor("update dialog", () -> !versionDialogs().isEmpty());
        // The pause lets a second offer appear, so offering twice fails the size check.
        settle(1000);
        assertEquals(1, versionDialogs().size());
        return versionDialogs().get(0);
    }

    /** Publishes a client version with its APK (admin call) and returns the name the server serves it under. */
    private static String publish(int code, byte[] apk, boolean must) throws Exception {
        // Writes the bytes to a temp file for the admin publish; the version name is "1." plus the
        // code, e.g. 2 gives "1.2", and the escaped newline in the remark becomes a line break on
        // screen.
        File f = File.createTempFile("shop", ".apk");
        Files.write(f.toPath(), apk);
        api("admin/version/publish", "path", f.getPath(), "versionCode", String.valueOf(code), "versionName", "1." + code,
                "titile", "新版本", "remark", "修复问题\\n提升速度", "mustUpdate", String.valueOf(must));
        return "shop-" + code + ".apk";
    }

    @Test
    public void newerVersionIsOfferedOnceAndInstalledOnlyWhenItsMd5Matches() throws Exception {
        // The server's copy is swapped for 13 tampered bytes, so the download ends at "/13B" but
        // cannot match the published file.
        byte[] apk = "PK\3\4 merchant 1.2".getBytes("UTF-8");
        String file = publish(2, apk, true);
        server.state.files.put(file, "PK\3\4 tampered".getBytes("UTF-8"));
        try {
            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            // With permissions denied no update check shows a dialog; granting them and reporting
            // the result triggers it.
            app.denyPermissions(perms);
            HomeActivity home = start(registerShop("vershop1", "13800005007"), "13800005007");
            settle(500);
            assertTrue(versionDialogs().isEmpty());
            app.grantPermissions(perms);
            app.clearNextStartedActivities();
            home.onRequestPermissionsResult(123, perms, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
            NewVersionDialog dialog = offered();
            assertEquals(Arrays.asList("新版本", "1.2", "修复问题\n提升速度", "立即更新"), texts(dialog.getWindow().getDecorView()));
            // Close is hidden because this version is a must-update.
            assertEquals(View.GONE, dialog.findViewById(R.id.close).getVisibility());
            dialog.findViewById(R.id.do_update).performClick();
            TextView progress = (TextView) dialog.findViewById(R.id.progress_txt);
            waitFor("download", () -> progress.getText().toString().endsWith("/13B"));
            settle(500);
            // The mismatching download is not kept and no installer starts, while the update
            // button stays for a retry.
            assertFalse(new File(APKVersionUtils.APK_PATH).exists());
            assertNull(app.getNextStartedActivity());
            assertEquals("the update can be tried again", View.VISIBLE, dialog.findViewById(R.id.do_update).getVisibility());

            // With the real bytes back a recreated home offers the update again and the download
            // ends in an install intent for the saved file.
            server.state.files.put(file, apk);
            ActivityController<?> controller = controller(home);
            controller.recreate();
            offered().findViewById(R.id.do_update).performClick();
            waitFor("installer", () -> app.peekNextStartedActivity() != null);
            Intent install = app.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content://com.gallevik.merchant.app.installapk/gallevik/apk/gallevik_merchant.apk", install.getDataString());
            assertArrayEquals(apk, Files.readAllBytes(new File(APKVersionUtils.APK_PATH).toPath()));
            // With the file already saved, the next offer installs directly with the same content
            // URI.
            controller.recreate();
            dialog = offered();
            assertEquals("立即安装", text(dialog.getWindow(), R.id.do_update));
            dialog.findViewById(R.id.do_update).performClick();
            assertEquals(install.getDataString(), app.getNextStartedActivity().getDataString());

            synchronized (server.state) {
                server.state.versions.clear();
            }
            // With only version 1 published, a recreated home offers no update.
            publish(1, apk, false);
            controller.recreate();
            settle(1500);
            assertTrue(versionDialogs().isEmpty());
        } finally {
            // The shared server state is cleared in finally so later tests see no published
            // versions.
            synchronized (server.state) {
                server.state.versions.clear();
            }
        }
    }
}
