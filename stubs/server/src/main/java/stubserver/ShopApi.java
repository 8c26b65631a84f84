// Stands in for the merchant backend, which can't be had: store details and certification, payout account
// binding, image upload, the shop's businesses with their dictionary, and settlement.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ShopApi {
    /** everything the shop part keeps for one server (State.shopData) */
    static final class Data {
        final Map<Long, Store> stores = new LinkedHashMap<>();
        final List<Marketing.Coupon> coupons = new ArrayList<>();
        final List<Marketing.Cert> certs = new ArrayList<>();
        final List<Marketing.Discount> discounts = new ArrayList<>();
        final List<Marketing.Promo> promos = new ArrayList<>();
        final Map<String, String> joined = new LinkedHashMap<>();
        final Map<String, Integer> customers = new LinkedHashMap<>();
    }

    static final class Store {
        boolean haveWork;
        final Map<String, Object> base = new LinkedHashMap<>();
        String rescue, pipe, pendingPipe, pendingTrade;
        Map<String, String> commerce;
        final List<Biz> biz = new ArrayList<>();
    }

    static final class Biz {
        long id;
        Map<String, String> biz;
        boolean active;
        Map<String, Object> serviceTime;
        String marketPrize, shopPrize, payType;
    }

    static Store store(State st, long sid) {
        Data d = st.shopData;
        Store s = d.stores.get(sid);
        if (s == null) {
            d.stores.put(sid, s = new Store());
            Account a = null;
            for (Account x : st.accounts) if (x.shopId == sid) a = x;
            s.base.put("phone", a == null ? "" : a.mobile);
            s.base.put("serTime", null);
            s.base.put("shortIntro", "");
            s.base.put("tag", "");
            s.base.put("ico", null);
            s.base.put("slider", new ArrayList<String>());
        }
        return s;
    }

    /** routes whose handler runs while holding the state's lock */
    static void on(final StubServer s, String path, final Handler h) {
        s.route(path, r -> {
            synchronized (s.state) {
                return h.handle(r);
            }
        });
    }

    static void register(final StubServer s) {
        final State st = s.state;
        on(s, "shopmember/details", r -> {
            State.Shop shop = st.shop(r.shopId());
            Store so = store(st, shop.id);
            Map<String, Object> reg = new LinkedHashMap<>();
            reg.put("name", shop.name);
            reg.put("type", item("shoptype", shop.type));
            reg.put("area", region(shop.area));
            reg.put("address", shop.address);
            reg.put("position", shop.position);
            reg.put("rescue", so.rescue);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("haveWork", so.haveWork);
            m.put("baseInfo", so.base);
            m.put("shopRegInfo", reg);
            m.put("shopCommerceInfo", so.commerce);
            m.put("shopAccount", Collections.singletonMap("pipe", so.pipe));
            return m;
        });
        on(s, "set/baseinfo", r -> {
            State.Shop shop = st.shop(r.shopId());
            String[] t = r.need("serTime").split("\\|");
            if (t.length != 2) throw new ApiException("B0000400", "营业时间格式错误");
            Map<String, Object> w = workTime(t[0], t[1], true);
            Store so = store(st, shop.id);
            so.base.put("phone", r.need("phone"));
            so.base.put("serTime", w);
            so.base.put("shortIntro", r.need("shortIntro"));
            so.base.put("tag", r.need("tags"));
            so.base.put("ico", r.need("ico"));
            so.base.put("slider", new ArrayList<>(Arrays.asList(r.need("sliders").split(","))));
            Map<String, Object> wt = new LinkedHashMap<>();
            wt.put("begin", w.get("begin"));
            wt.put("end", w.get("end"));
            shop.worktime = wt;
            return null;
        });
        on(s, "auth", r -> {
            State.Shop shop = st.shop(r.shopId());
            Store so = store(st, shop.id);
            if (so.pipe == null) throw new ApiException("B6070101", "请先完善收款账户信息");
            if (item("shoptype", r.need("type")) == null) throw new ApiException("B0000400", "未知的门店类型");
            if (region(r.need("area")).get("province") == null) throw new ApiException("B0000400", "未知的地区");
            Map<String, String> c = new LinkedHashMap<>();
            c.put("fullName", r.need("fullname"));
            c.put("legalMan", r.need("legalman"));
            c.put("licenseNo", r.need("licenseno"));
            c.put("registAddress", Orders.or(r.param("registaddress"), ""));
            c.put("licenseImage", r.need("licenseimage"));
            shop.name = r.need("name");
            shop.type = r.param("type");
            shop.area = r.param("area");
            shop.address = r.need("address");
            shop.position = r.need("position");
            so.rescue = r.need("freerescue");
            so.commerce = c;
            so.haveWork = true;
            shop.status = "Authing";
            return null;
        });
        on(s, "upload/image", r -> {
            byte[] b = r.file("file");
            if (b == null || b.length == 0) throw new ApiException("B0000400", "缺少文件 file");
            return Collections.singletonMap("path", save(st, Orders.or(r.param("biz"), "Shop"), b));
        });
        on(s, "img/*", r -> {
            byte[] b = st.files.get("/" + r.path());
            if (b == null) throw new ApiException("B0000404", "文件不存在");
            return new Raw(Orders.or(URLConnection.guessContentTypeFromName(r.path()), "application/octet-stream"), b);
        });
        on(s, "shop/account/sms/mobile", r -> {
            r.shopId();
            Accounts.sms(st, r.account().mobile, "ShopAccount");
            return null;
        });
        on(s, "shop/account/bind", r -> {
            Account a = r.account();
            Store so = store(st, r.shopId());
            String pay = r.need("pay");
            if (!"1".equals(pay) && !"2".equals(pay)) throw new ApiException("B0000400", "未知的支付方式");
            if (!st.codes.remove("sms:" + a.mobile + ":ShopAccount", r.need("verifycode")))
                throw new ApiException("B6030105", "短信验证码错误");
            so.pendingPipe = "1".equals(pay) ? "Wechat" : "Alipay";
            so.pendingTrade = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + st.ids.incrementAndGet();
            System.out.println("shop " + a.shopId + ": account binding waits for " + so.pendingPipe + " payment of trade "
                    + so.pendingTrade + " (admin/pay/notify)");
            Map<String, Object> m = new LinkedHashMap<>();
            if ("1".equals(pay)) {
                // The WeChat fields are a fixed app id, a fixed partner id and random values, and
                // the sign is only an MD5 of this map's toString(), so WeChat Pay would not accept
                // them; in this stub the binding completes only when admin/pay/notify is called
                // for the shop.
                m.put("appId", "YOUR_WECHAT_APP_ID");
                m.put("partnerId", "1900000000");
                m.put("prepayId", "wx" + so.pendingTrade + new BigInteger(64, Accounts.RND).toString(16));
                m.put("packageValue", "Sign=WXPay");
                m.put("nonceStr", new BigInteger(128, Accounts.RND).toString(16));
                m.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                m.put("sign", md5(m.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase());
            } else {
                StringBuilder b = new StringBuilder();
                try {
                    // The Alipay string carries the fixed app_id "stub" and a plain MD5 as its
                    // sign, so Alipay would not accept it; as with WeChat, so.pipe is set only by
                    // admin/pay/notify.
                    b.append("app_id=stub&method=alipay.trade.app.pay&charset=utf-8&biz_content=").append(URLEncoder.encode(
                            "{\"out_trade_no\":\"" + so.pendingTrade + "\",\"total_amount\":\"0.01\",\"subject\":\"收款账户绑定\"}", "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
                m.put("body", b.append("&sign=").append(md5(b.toString().getBytes(StandardCharsets.UTF_8))).toString());
            }
            return m;
        });
        on(s, "admin/pay/notify", r -> {
            State.Shop shop = Orders.shopOf(st, r);
            Store so = store(st, shop.id);
            if (so.pendingTrade == null) throw new ApiException("B0000404", "no payment pending for shop " + shop.id);
            System.out.println("admin: trade " + so.pendingTrade + " paid, shop " + shop.id + " bound to " + so.pendingPipe);
            so.pipe = so.pendingPipe;
            so.pendingTrade = so.pendingPipe = null;
            return Collections.singletonMap("pipe", so.pipe);
        });
        on(s, "biz/list", r -> {
            List<Biz> l = new ArrayList<>();
            for (Biz b : store(st, r.shopId()).biz) if (!"Active".equals(r.param("status")) || b.active) l.add(b);
            return l;
        });
        on(s, "biz/switcher", r -> {
            biz(st, r).active = "1".equals(r.need("active"));
            return null;
        });
        on(s, "biz/set", r -> {
            Store so = store(st, r.shopId());
            Biz b = "0".equals(r.need("id")) ? new Biz() : biz(st, r);
            String code = b.biz == null ? r.need("biz") : Orders.or(r.param("biz"), b.biz.get("code"));
            JsonObject sub = item("notspecialbiz", code);
            if (sub == null) throw new ApiException("B0000400", "未知的业务: " + code);
            Map<String, Object> w = workTime(Orders.or(r.param("serviceday"), "All"), r.need("servicetime"), false);
            b.payType = Orders.or(r.param("paytype"), "After");
            b.marketPrize = "Before".equals(b.payType) ? money(Orders.amount(r.param("marketprize"))) : "0";
            b.shopPrize = "Before".equals(b.payType) ? money(Orders.amount(r.param("shoppirze"))) : "0";
            b.serviceTime = w;
            b.biz = new LinkedHashMap<>();
            b.biz.put("code", code);
            b.biz.put("name", sub.get("name").getAsString());
            b.biz.put("pname", item("mainbiz", sub.get("refer").getAsString()).get("name").getAsString());
            if (b.id == 0) {
                b.id = st.ids.incrementAndGet();
                b.active = true;
                so.biz.add(b);
            }
            return b;
        });
        on(s, "shop/settlement/order", r -> {
            long sid = r.shopId();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Order o : st.ordersOf(sid)) {
                if (!"Before".equals(o.payType)) continue;
                double c = 0;
                for (Marketing.Cert x : st.shopData.certs) if (o.code.equals(x.order)) c += x.amount;
                Map<String, Object> m = row(o.code, money(o.price));
                m.put("cashAmount", money(o.price));
                m.put("couponAmount", c > 0 ? money(c) : "");
                l.add(0, m);
            }
            return Collections.singletonMap("balance", Orders.page(l, r.intParam("p", 0), 10));
        });
        on(s, "shop/settlement/coupon", r -> {
            long sid = r.shopId();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Marketing.Cert x : st.shopData.certs)
                if (x.shopId == sid && x.costTime != null) {
                    Map<String, Object> m = row(Orders.or(x.order, ""), money(x.amount));
                    m.put("cretId", x.certId);
                    l.add(0, m);
                }
            return Collections.singletonMap("balance", Orders.page(l, r.intParam("p", 0), 10));
        });
        on(s, "shop/settlement/offline", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Order o : st.ordersOf(r.shopId()))
                if ("After".equals(o.payType)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("code", o.code);
                    m.put("amount", money(o.price));
                    m.put("date", o.finishTime);
                    l.add(0, m);
                }
            Map<String, Object> p = Orders.page(l, r.intParam("p", 0), 10);
            p.put("size", ((List<?>) p.get("content")).size());
            return p;
        });
    }

    /** the name of a business code, main or sub */
    static String bizName(String code) {
        JsonObject o = item("notspecialbiz", code);
        if (o == null) o = item("mainbiz", code);
        return o == null ? code : o.get("name").getAsString();
    }

    /** stores an uploaded image and returns the path it is served at */
    static String save(State st, String biz, byte[] b) {
        String path = "/img/" + biz.toLowerCase() + "/" + st.ids.incrementAndGet()
                + (b[0] == (byte) 0x89 ? ".png" : b[0] == (byte) 0xFF ? ".jpg" : b[0] == 'G' ? ".gif" : "");
        st.files.put(path, b);
        return path;
    }

    /** a settlement row not yet settled */
    private static Map<String, Object> row(String code, String should) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("cleanStatus", "Unsettlement");
        m.put("cleanType", "");
        m.put("cleanDate", "");
        m.put("shouldSettlement", should);
        m.put("actualSettlement", "0.00");
        return m;
    }

    private static Biz biz(State st, Req r) throws ApiException {
        for (Biz b : store(st, r.shopId()).biz) if (String.valueOf(b.id).equals(r.param("id"))) return b;
        throw new ApiException("B0000404", "业务不存在");
    }

    /** WorkTime: day All|FiveDay|SixDay, span "HH:mm-HH:mm" */
    private static Map<String, Object> workTime(String day, String span, boolean store) throws ApiException {
        List<String> days = Arrays.asList("All", "FiveDay", "SixDay");
        String[] t = span.split("-");
        if (!days.contains(day) || t.length != 2) throw new ApiException("B0000400", "服务时间格式错误");
        String label = new String[]{"每天", "周一至周五", "周一至周六"}[days.indexOf(day)];
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("workday", day);
        try {
            w.put("begin", new SimpleDateFormat("HH:mm").parse(t[0]).getTime());
            w.put("end", new SimpleDateFormat("HH:mm").parse(t[1]).getTime());
        } catch (ParseException e) {
            throw new ApiException("B0000400", "服务时间格式错误");
        }
        w.put("workTimeString", store ? span + "\n\n" + label : label + " " + span);
        return w;
    }

    /** {province, city, area} of a region id of any level, ids as numbers */
    private static Map<String, Object> region(String id) {
        Map<String, Object> m = new LinkedHashMap<>();
        String[] lv = {"area", "city", "province"};
        for (String l : lv) m.put(l, null);
        for (String l : lv) {
            JsonObject o = item(l, id);
            if (o == null) continue;
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", Integer.valueOf(id));
            a.put("name", o.get("name").getAsString());
            m.put(l, a);
            id = o.get("refer").getAsString();
        }
        return m;
    }

    private static JsonObject item(String group, String id) {
        for (JsonElement e : Accounts.DICT.getAsJsonObject(group).getAsJsonArray("data"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    static String md5(byte[] b) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
