/*
 * Runs end-to-end Robolectric tests of the merchant app's discount list, its add and edit form,
 * and the promotions tab, against a local server reached over HTTP. Each test first puts data on
 * the server, either through the shop's helper calls or by posting promotions directly. It then
 * starts the shop from HomeActivity, drives the real views, and checks both the rendered text and
 * what the server's list or detail endpoints now return. The private helpers share one way of
 * reaching rows: scroll if needed, idle the main looper, then take the bound view holder. Every
 * asynchronous step is awaited by polling a condition through waitFor.
 */
package com.gallevik.merchant.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallevik.merchant.app.activity.BizListActivity;
import com.gallevik.merchant.app.activity.DiscountActivity;
import com.gallevik.merchant.app.activity.DiscountAddActivity;
import com.gallevik.merchant.app.activity.DynamicDetailActivity;
import com.gallevik.merchant.app.activity.HomeActivity;
import com.gallevik.merchant.app.fragment.DynamicFragment;
import com.gallevik.merchant.app.widget.BizScopeDialog;
import com.gallevik.merchant.app.widget.DynamicListAdapter;
import com.gallevik.merchant.app.widget.JoinSuccessDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscountsTest extends AppTestBase {

    @Test
    public void listShowsEachDiscountWithItsLimitsPeriodStateAndMode() throws Exception {
        HomeActivity home = startAsShop("dslist01", "13900008101");
        addAsShop("满百九折", "Single:100;First;", "A01,B01", "Percent", "10", day(5), day(35));
        api("admin/discount/review", "id", discountId("满百九折"), "pass", "true");
        addAsShop("会员立减", "Member;", "A01", "Money", "20", day(-30), day(-2));
        api("admin/discount/review", "id", discountId("会员立减"), "pass", "true");
        addAsShop("审核中的", "", "B01", "Percent", "5", day(5), day(6));

        DiscountActivity list = openDiscounts(home);
        assertEquals(Arrays.asList("审核中的", "审核中", "比例减免：优惠5%", day(5) + "至" + day(6), "查看适用业务"), row(list, 0));
        assertEquals(Arrays.asList("会员立减", "已过期", "金额减免：优惠20.0元", "会员专享", day(-30) + "至" + day(-2), "编辑"), row(list, 1));
        assertEquals(Arrays.asList("满百九折", "进行中", "比例减免：优惠10%", "单笔满100元·新用户首单", day(5) + "至" + day(35), "查看适用业务"),
                row(list, 2));

        // The running discount's operation opens a BizScopeDialog listing the names for scope
        // "A01,B01" in that same order.
        rowView(list, 2).findViewById(R.id.operation).performClick();
        Dialog scope = ShadowDialog.getLatestDialog();
        assertTrue(scope instanceof BizScopeDialog && scope.isShowing());
        ListView names = scope.findViewById(R.id.biz_list);
        assertEquals(Arrays.asList("小修", "小保养"), Arrays.asList(names.getAdapter().getItem(0), names.getAdapter().getItem(1)));
    }

    @Test
    public void addedDiscountWaitsForThePlatformsReviewAndTheListReloads() throws Exception {
        HomeActivity home = startAsShop("dsadd01", "13900008102");
        giveBusinesses();
        DiscountActivity list = openDiscounts(home);
        click(list, R.id.add);
        DiscountAddActivity add = next(DiscountAddActivity.class);
        assertEquals("添加优惠活动", ((TextView) add.findViewById(R.id.title_txt)).getText().toString());

        type(add, R.id.discount_name, "开业八五折");
        click(add, R.id.ck_sing);
        type(add, R.id.single_price, "150");
        click(add, R.id.ck_first);
        // The times field gets text but ck_times stays unchecked, so the saved limits below carry
        // only Single and First and no Count.
        type(add, R.id.times, "5");
        click(add, R.id.proportion);
        type(add, R.id.dicount_mode_value, "15");
        pickDate(add, R.id.start_time);
        pickDate(add, R.id.end_time);
        selectFirstBusiness(add);
        click(add, R.id.submit);
        waitForMessage(add, "新增优惠活动成功");

        JsonObject saved = discount("开业八五折");
        // The single amount is stored as the string "150", while the first-order flag is stored as
        // the boolean true.
        assertEquals("{\"Single\":\"150\",\"First\":true}", saved.get("limits").toString());
        assertEquals("Percent", saved.get("mode").getAsString());
        assertEquals(15, saved.get("percent").getAsInt());
        assertEquals("[\"A01\"]", saved.get("bizScope").toString());
        // begin is stored as epoch millis and is formatted back here in the default time zone for
        // comparison.
        assertEquals(day(4), new SimpleDateFormat("yyyy-MM-dd").format(new Date(saved.get("begin").getAsLong())));
        assertEquals("Audit", saved.get("active").getAsString());
        // The list reloads asynchronously after the add screen reports success, so the row count
        // is polled. A rowCount of -1 keeps polling while no adapter is set yet.
        waitFor("the list's reload", () -> rowCount(list) == 1);
        assertEquals("审核中", row(list, 0).get(1));
        waitFor("the add screen to close", add::isFinishing);
    }

    @Test
    public void rejectedDiscountIsModifiedInPlaceAndGoesBackToReview() throws Exception {
        HomeActivity home = startAsShop("dsmod01", "13900008103");
        addAsShop("周末立减", "Single:200;Count:3;", "A01", "Money", "30", day(5), day(20));
        String id = discountId("周末立减");
        api("admin/discount/review", "id", id, "pass", "false", "reason", "金额过高");

        DiscountActivity list = openDiscounts(home);
        assertEquals(Arrays.asList("审核未通过", "编辑"), Arrays.asList(row(list, 0).get(1), row(list, 0).get(5)));
        rowView(list, 0).findViewById(R.id.operation).performClick();
        DiscountAddActivity edit = next(DiscountAddActivity.class);
        assertEquals("编辑优惠活动", ((TextView) edit.findViewById(R.id.title_txt)).getText().toString());
        assertEquals("200", text(edit, R.id.single_price));
        assertTrue(((CheckBox) edit.findViewById(R.id.ck_times)).isChecked());
        assertEquals("3", text(edit, R.id.times));
        assertTrue(((RadioButton) edit.findViewById(R.id.money)).isChecked());
        assertEquals(day(20), text(edit, R.id.end_time));

        type(edit, R.id.dicount_mode_value, "25");
        click(edit, R.id.submit);
        waitForMessage(edit, "优惠编辑完成");
        JsonObject saved = discount("周末立减");
        // The same id, and a list of size one below, show the edit replaced the discount instead
        // of adding a second one. A Money discount keeps its value in "amount", and a Percent
        // discount keeps it in "percent".
        assertEquals(id, saved.get("id").getAsString());
        assertEquals(25.0, saved.get("amount").getAsDouble(), 0);
        assertEquals("[\"A01\"]", saved.get("bizScope").toString());
        assertEquals("Audit", saved.get("active").getAsString());
        assertEquals(1, asShop("discount/list").getAsJsonArray().size());
        waitFor("the list's reload", () -> "审核中".equals(row(list, 0).get(1)));
    }

    @Test
    public void addFormChecksItsFieldsInOrderAndShowsTheServersRefusals() throws Exception {
        HomeActivity home = startAsShop("dschk01", "13900008104");
        giveBusinesses();
        click(openDiscounts(home), R.id.function_map);
        DiscountAddActivity add = next(DiscountAddActivity.class);

        submitExpecting(add, "请输入活动名称");
        type(add, R.id.discount_name, "试试");
        click(add, R.id.ck_sing);
        submitExpecting(add, "请输入单笔消费金额");
        type(add, R.id.single_price, "100");
        click(add, R.id.ck_cumulative);
        submitExpecting(add, "请输入累计消费金额");
        click(add, R.id.ck_cumulative);
        click(add, R.id.ck_times);
        submitExpecting(add, "请输入消费次数");
        click(add, R.id.ck_times);
        submitExpecting(add, "请输入优惠额度");
        // "0" clears the client's empty-value check. Only the server then refuses it: first
        // because no mode is selected, and then because a percentage must be between 1 and 99.
        type(add, R.id.dicount_mode_value, "0");
        submitExpecting(add, "请选择开始日期");
        pickDate(add, R.id.start_time);
        submitExpecting(add, "请选择结束日期");
        pickDate(add, R.id.end_time);
        submitExpecting(add, "请选择适用业务");
        selectFirstBusiness(add);
        submitExpecting(add, "缺少参数 mode");
        click(add, R.id.proportion);
        submitExpecting(add, "优惠比例应在1到99之间");
        // None of the refused submits may have saved a discount.
        assertEquals(0, asShop("discount/list").getAsJsonArray().size());
    }

    @Test
    public void promotionsHaveTheirOwnTabAndTheFilterPicksTheJoinedOnes() throws Exception {
        long spring = postPromotion("春季保养季", "保养八折");
        long summer = postPromotion("夏日洗车节", "洗车五元");
        HomeActivity home = startAsShop("dsprm01", "13900008105");
        asShop("shop/promotion/info/apply", "prmtId", String.valueOf(spring));

        final DynamicFragment page = promotionsTab(home);
        assertEquals(Arrays.asList("夏日洗车节", "洗车五元", "参与"), texts(promotionRow(page, 0)));
        assertEquals(Arrays.asList("春季保养季", "保养八折", "参与"), texts(promotionRow(page, 1)));

        // Filter position 1 narrows the list to the joined promotion and changes the title. A
        // single result fits one page, so the last-page footer appears.
        pickFilter(page, 1);
        waitFor("the joined promotions", () -> adapter(page).getData().size() == 1);
        assertEquals("已参与", ((TextView) page.getView().findViewById(R.id.title_txt)).getText().toString());
        assertEquals(spring, adapter(page).getData().get(0).getPlatPromotion().getPrmtId());
        waitFor("the last-page footer", () -> texts(page.getView()).contains("没有更多数据了"));

        pickFilter(page, 0);
        waitFor("all promotions", () -> adapter(page).getData().size() > 1);
        assertEquals(summer, adapter(page).getData().get(0).getPlatPromotion().getPrmtId());
    }

    @Test
    public void promotionsLoadPageByPageUntilTheLast() throws Exception {
        for (int i = 1; i <= 11; i++) {
            postPromotion("第" + i + "期", "每期优惠");
        }
        final DynamicFragment page = promotionsTab(startAsShop("dspage01", "13900008106"));
        final RecyclerView list = page.getView().findViewById(R.id.dynamic_list);
        // Each poll scrolls to the last item, which asks for the next page, until the footer text
        // shows up.
        waitFor("every page", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(list).contains("没有更多数据了");
        });
        Set<Long> ids = new HashSet<>();
        for (com.gallevik.merchant.app.bean.DynamicBean b : adapter(page).getData()) {
            ids.add(b.getPlatPromotion().getPrmtId());
        }
        // The loaded count is compared with the server's totalElements instead of 11. The id set
        // having that same size shows that no promotion was loaded twice across pages.
        int total = asShop("shop/promotion/info/list", "p", "0", "len", "10").getAsJsonObject().get("totalElements").getAsInt();
        assertEquals(total, adapter(page).getData().size());
        assertEquals(total, ids.size());
    }

    @Test
    public void promotionDetailShowsItsImageAndJoiningFollowsTheServersAnswer() throws Exception {
        long id = postPromotion("国庆促销", "满减活动");
        DynamicFragment page = promotionsTab(startAsShop("dsjoin01", "13900008107"));
        promotionRow(page, 0).findViewById(R.id.handle).performClick();
        final DynamicDetailActivity detail = next(DynamicDetailActivity.class);
        assertEquals(id, detail.getIntent().getLongExtra("pid", 0));
        waitFor("the promotion's image", () -> ((ImageView) detail.findViewById(R.id.icon)).getDrawable() != null);

        click(detail, R.id.join);
        waitFor("the join dialog", () -> ShadowDialog.getLatestDialog() instanceof JoinSuccessDialog && ShadowDialog.getLatestDialog().isShowing());
        final Dialog joined = ShadowDialog.getLatestDialog();
        assertEquals("Join", asShop("shop/promotion/info/detail", "prmtId", String.valueOf(id)).getAsJsonObject().get("status").getAsString());
        joined.dismiss();

        // A second join, after the server reports status Join, only shows a message. The latest
        // dialog is still the dismissed one, so no new dialog was opened.
        click(detail, R.id.join);
        waitForMessage(detail, "已参与该活动");
        assertSame(joined, ShadowDialog.getLatestDialog());
        assertFalse(joined.isShowing());
    }

    /**
     * offset counts days from now, for example -2 for two days ago, in yyyy-MM-dd. The long
     * literal keeps the product from overflowing int, since 25 days already exceeds 2^31
     * milliseconds.
     */
    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /**
     * The click is issued only once App.getStoreInfo() is non-null. The list counts as loaded when
     * its RecyclerView has an adapter.
     */
    private static DiscountActivity openDiscounts(HomeActivity home) throws Exception {
        waitFor("the store info", () -> App.getStoreInfo() != null);
        click(home, R.id.discount);
        final DiscountActivity list = next(DiscountActivity.class);
        waitFor("the discount list", () -> ((RecyclerView) list.findViewById(R.id.discount_list)).getAdapter() != null);
        return list;
    }

    /**
     * Returns -1 instead of 0 when no adapter is set, so "not loaded" never matches an expected
     * count.
     */
    private static int rowCount(Activity list) {
        RecyclerView.Adapter<?> a = ((RecyclerView) list.findViewById(R.id.discount_list)).getAdapter();
        return a == null ? -1 : a.getItemCount();
    }

    /**
     * Scrolling and then idling the looper binds the row. Without this,
     * findViewHolderForAdapterPosition returns null for an off-screen position, and the call
     * throws.
     */
    private static View rowView(Activity list, int i) {
        RecyclerView rv = list.findViewById(R.id.discount_list);
        rv.scrollToPosition(i);
        ShadowLooper.idleMainLooper();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> row(Activity list, int i) {
        return texts(rowView(list, i));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Searches every text in the activity's window, including message views attached there, and
     * polls until msg appears.
     */
    private static void waitForMessage(final Activity a, final String msg) throws Exception {
        waitFor(msg, () -> texts(a.getWindow().getDecorView()).contains(msg));
    }

    private static void submitExpecting(DiscountAddActivity add, String msg) throws Exception {
        click(add, R.id.submit);
        waitForMessage(add, msg);
    }

    /** Opens the date picker from the field and confirms the first day it offers. */
    private static void pickDate(Activity add, int field) {
        click(add, field);
        // Takes the most recent alert dialog, which the click on field has just opened, and
        // confirms it without changing the date.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Ticks select_all on the first of the two business rows and submits.
     */
    private static void selectFirstBusiness(DiscountAddActivity add) throws Exception {
        click(add, R.id.txt_biz);
        BizListActivity biz = next(BizListActivity.class);
        final LinearLayout rows = biz.findViewById(R.id.list_biz);
        waitFor("the businesses", () -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.select_all).performClick();
        click(biz, R.id.submit);
        // Robolectric does not route a finished activity's result back by itself, so the
        // BizListActivity result intent is delivered to the add screen by hand.
        shadowOf(add).receiveResult(new Intent(add, BizListActivity.class), Activity.RESULT_OK, shadowOf(biz).getResultIntent());
    }

    private static void giveBusinesses() throws Exception {
        // Registers businesses A01 and B01 for the shop, both with the same service time.
        asShop("biz/set", "id", "0", "biz", "A01", "servicetime", "08:00-18:00");
        asShop("biz/set", "id", "0", "biz", "B01", "servicetime", "08:00-18:00");
    }

    /**
     * limit uses the form "Key:value;" or "Key;", as in "Single:100;First;". scope is
     * comma-separated business codes, and begin and end use day's format.
     */
    private static void addAsShop(String title, String limit, String scope, String mode, String value, String begin, String end) throws Exception {
        asShop("discount/add", "title", title, "limit", limit, "scope", scope, "mode", mode, "value", value, "begin", begin, "end", end);
    }

    /**
     * Returns the first discount whose title matches exactly. If none matches, it fails the test
     * with that title.
     */
    private static JsonObject discount(String title) throws Exception {
        for (JsonElement e : asShop("discount/list").getAsJsonArray()) {
            if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no discount " + title);
    }

    private static String discountId(String title) throws Exception {
        return discount(title).get("id").getAsString();
    }

    /**
     * Checks that there are four tabs and that the fourth tab's label is the promotions tab, then
     * switches to it. The last DynamicFragment found is taken as the page. The wait needs at least
     * one promotion on the server, or it never ends.
     */
    private static DynamicFragment promotionsTab(HomeActivity home) throws Exception {
        RadioGroup tabs = home.findViewById(R.id.index_group);
        assertEquals(4, tabs.getChildCount());
        assertEquals("活动", ((RadioButton) tabs.getChildAt(3)).getText().toString());
        tabs.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        DynamicFragment page = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicFragment) {
                page = (DynamicFragment) f;
            }
        }
        final DynamicFragment shown = page;
        waitFor("the promotions", () -> adapter(shown).getData().size() > 0);
        return page;
    }

    /**
     * Assumes the list already has its adapter, as promotionsTab has waited for.
     */
    private static DynamicListAdapter adapter(DynamicFragment page) {
        return (DynamicListAdapter) ((RecyclerView) page.getView().findViewById(R.id.dynamic_list)).getAdapter();
    }

    /**
     * Unlike rowView, this does not scroll, so only positions already laid out can be read.
     */
    private static View promotionRow(DynamicFragment page, int i) {
        RecyclerView rv = page.getView().findViewById(R.id.dynamic_list);
        ShadowLooper.idleMainLooper();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Tapping the title opens a popup window. The item at position is clicked in its list, with
     * position also passed as the id.
     */
    private static void pickFilter(DynamicFragment page, int position) {
        page.getView().findViewById(R.id.title_txt).performClick();
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.data_list);
        items.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Posts a platform promotion with a small PNG, as the platform's admin does, and returns its id. */
    private static long postPromotion(String title, String content) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // The request body is hand-built multipart data with the boundary "PrMt". Each part starts
        // with the same prefix, and the image part carries an all-black 8x8 PNG.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/admin/promotion/post").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=PrMt");
        String part = "--PrMt\r\nContent-Disposition: form-data; name=\"";
        OutputStream out = c.getOutputStream();
        out.write((part + "title\"\r\n\r\n" + title + "\r\n" + part + "content\"\r\n\r\n" + content + "\r\n"
                + part + "img\"; filename=\"p.png\"\r\n\r\n").getBytes("UTF-8"));
        out.write(png.toByteArray());
        // The closing boundary ends with "--", as multipart requires.
        out.write("\r\n--PrMt--\r\n".getBytes("UTF-8"));
        // Reading the response sends the request and parses the returned prmtId.
        return data(c).getAsJsonObject().get("prmtId").getAsLong();
    }

    private static JsonElement data(HttpURLConnection c) throws Exception {
        // The server wraps results in an envelope. When success is false, the assertion message
        // shows the whole envelope, and only its data field is returned.
        JsonObject envelope = new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        assertTrue(envelope.toString(), envelope.get("success").getAsBoolean());
        return envelope.get("data");
    }
}
