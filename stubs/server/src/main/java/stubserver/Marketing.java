// Stands in for the merchant backend, which can't be had: the shop's coupons (with customers receiving and
// using them), discount activities (with the platform's review) and the platform's promotions.
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Marketing {
    private static final long DAY = 24 * 3600 * 1000L;

    static final class Coupon {
        long id;
        String title, prize, cnt, expireMode, expireValue, outTime, status = "Normal";
        Map<String, String> biz;
        Map<String, Object> getRule, useRule;
        transient long shopId;
    }

    static final class Cert {
        String certId, isUsed = "UnUsed";
        int oid;
        double amount;
        long creTime;
        Map<String, Object> user;
        Long costTime;
        transient long shopId, couponId;
        transient String customer, order;
    }

    static final class Discount {
        int id;
        String title, active, mode, type;
        Map<String, Object> limits;
        List<String> limitsDesc, bizScope, bizScopeDesc;
        long begin, end;
        double amount;
        int percent;
        transient long shopId;
        /** Audit, Disable or Active (shown as Active / InDuration / Expired by date) */
        transient String state;
    }

    static final class Promo {
        long prmtId;
        String title, desc, content, img;
    }

    static void register(StubServer s) {
        final State st = s.state;
        final ShopApi.Data d = st.shopData;
        ShopApi.on(s, "shop/coupon/list", r -> {
            long sid = r.shopId();
            List<Coupon> l = new ArrayList<>();
            for (Coupon c : d.coupons) if (c.shopId == sid) l.add(0, c);
            return Orders.page(l, r.intParam("p", 0), 10);
        });
        ShopApi.on(s, "shop/coupon/save", r -> {
            long sid = r.shopId(), id = Long.parseLong(Orders.or(r.param("id"), "0"));
            Coupon c = id == 0 ? new Coupon() : coupon(d, sid, id);
            if (!"Normal".equals(c.status)) throw new ApiException("B4010101", "优惠券已启用，不能编辑");
            String cnt = r.need("cnt"), mode = Orders.or(r.param("expireMode"), "Forever");
            if (!"-1".equals(cnt) && num(cnt) < 1) throw new ApiException("B4010102", "派发总数必须大于0");
            if (!Arrays.asList("Forever", "StartByCreate", "HardTime").contains(mode)) throw new ApiException("B0000400", "未知的有效期方式");
            Map<String, Object> g = rule(r.param("getRule"), "interval", "every", "peak", "begin", "end");
            if (g.get("interval") != null) g.put("interval", (int) num((String) g.get("interval")));
            c.title = r.need("title");
            c.prize = ShopApi.money(Orders.amount(r.param("prize")));
            c.cnt = cnt;
            c.biz = new LinkedHashMap<>();
            c.biz.put("id", Orders.or(r.param("biz"), ""));
            c.biz.put("name", names(c.biz.get("id")));
            c.getRule = g;
            c.useRule = rule(r.param("useRule"), "cost", "begin", "end");
            c.expireMode = mode;
            c.expireValue = "Forever".equals(mode) ? null : "StartByCreate".equals(mode) ? String.valueOf((int) num(r.need("expireValue")))
                    : r.need("expireValue");
            if ("HardTime".equals(mode)) date(c.expireValue);
            c.outTime = r.need("outTime");
            date(c.outTime);
            if (id == 0) {
                c.id = st.ids.incrementAndGet();
                c.shopId = sid;
                d.coupons.add(c);
            }
            return c;
        });
        ShopApi.on(s, "shop/coupon/active", r -> {
            Coupon c = coupon(d, r.shopId(), Long.parseLong(r.need("id")));
            String to = r.need("status");
            if (!("Normal".equals(c.status) && "Active".equals(to) || "Active".equals(c.status) && "Disabled".equals(to)))
                throw new ApiException("B4010103", "优惠券状态不能由" + c.status + "变为" + to);
            c.status = to;
            return null;
        });
        ShopApi.on(s, "shop/coupon/cert/list", r -> {
            Coupon c = coupon(d, r.shopId(), Long.parseLong(r.need("couponid")));
            List<Cert> l = new ArrayList<>();
            for (Cert x : d.certs)
                if (x.couponId == c.id && (r.param("status") == null || r.param("status").equals(x.isUsed))) l.add(0, x);
            return Orders.page(l, r.intParam("p", 0), 10);
        });
        ShopApi.on(s, "admin/coupon/receive", r -> {
            Coupon c = coupon(d, 0, Long.parseLong(r.need("couponId")));
            String who = r.need("customer");
            Map<String, Object> g = c.getRule;
            if (!"Active".equals(c.status)) throw new ApiException("B4020101", "优惠券未启用或已失效");
            if (after(c.outTime)) throw new ApiException("B4020102", "优惠券已下架");
            if (before((String) g.get("begin")) || after((String) g.get("end"))) throw new ApiException("B4020103", "不在领取时段内");
            int total = 0;
            List<Long> mine = new ArrayList<>();
            for (Cert x : d.certs)
                if (x.couponId == c.id) {
                    total++;
                    if (who.equals(x.customer)) mine.add(x.creTime);
                }
            if (!"-1".equals(c.cnt) && total >= Integer.parseInt(c.cnt)) throw new ApiException("B4020104", "优惠券已领完");
            Integer iv = (Integer) g.get("interval");
            if (iv != null && iv > 0 && count(mine, System.currentTimeMillis() - iv * DAY) > 0)
                throw new ApiException("B4020105", "领取间隔" + iv + "天");
            if (g.get("every") != null && count(mine, since((String) g.get("every"))) > 0)
                throw new ApiException("B4020106", "本期已领取过");
            if (g.get("peak") != null) {
                String[] p = ((String) g.get("peak")).split("\\|");
                if (count(mine, p.length > 1 ? since(p[0]) : 0) >= Integer.parseInt(p[p.length - 1]))
                    throw new ApiException("B4020107", "已达最多领取次数");
            }
            Integer uid = d.customers.get(who);
            if (uid == null) d.customers.put(who, uid = (int) st.ids.incrementAndGet());
            Cert x = new Cert();
            x.certId = String.format("%012d", st.ids.incrementAndGet());
            x.amount = Double.parseDouble(c.prize);
            x.creTime = System.currentTimeMillis();
            x.user = new LinkedHashMap<>();
            x.user.put("id", uid);
            x.user.put("name", who);
            x.shopId = c.shopId;
            x.couponId = c.id;
            x.customer = who;
            d.certs.add(x);
            System.out.println("admin: " + who + " received coupon " + c.id + " (" + c.title + ") of shop " + c.shopId + ", cert " + x.certId);
            return x;
        });
        ShopApi.on(s, "admin/coupon/use", r -> {
            Cert x = null;
            for (Cert y : d.certs) if (y.certId.equals(r.need("certId"))) x = y;
            if (x == null) throw new ApiException("B4030101", "优惠券不存在");
            Coupon c = coupon(d, 0, x.couponId);
            Map<String, Object> u = c.useRule;
            if (x.costTime != null) throw new ApiException("B4030102", "优惠券已使用");
            if ("Disabled".equals(c.status)) throw new ApiException("B4030103", "优惠券已失效");
            if ("StartByCreate".equals(c.expireMode) && System.currentTimeMillis() >= x.creTime + Integer.parseInt(c.expireValue) * DAY
                    || "HardTime".equals(c.expireMode) && after(c.expireValue)) throw new ApiException("B4030104", "优惠券已过期");
            if (before((String) u.get("begin")) || after((String) u.get("end"))) throw new ApiException("B4030105", "不在使用时段内");
            if (r.param("order") != null) {
                Order o = st.order(x.shopId, r.param("order"));
                if (u.get("cost") != null && o.prize <= num((String) u.get("cost")))
                    throw new ApiException("B4030106", "消费总额需大于￥" + u.get("cost"));
                if (!c.biz.get("id").isEmpty() && !Arrays.asList(c.biz.get("id").split(",")).contains(o.biz))
                    throw new ApiException("B4030107", "订单业务不在优惠券适用范围内");
                x.oid = (int) o.id;
                x.order = o.code;
            }
            x.isUsed = "Used";
            x.costTime = System.currentTimeMillis();
            System.out.println("admin: " + x.customer + " used cert " + x.certId + " of coupon " + c.id + (x.order == null ? "" : " on order " + x.order));
            return x;
        });
        ShopApi.on(s, "discount/list", r -> {
            long sid = r.shopId();
            List<Discount> l = new ArrayList<>();
            String f = Orders.or(r.param("active"), "All");
            for (Discount x : d.discounts)
                if (x.shopId == sid) {
                    x.active = shown(x);
                    if ("All".equals(f) || f.equals(x.active)) l.add(0, x);
                }
            return l;
        });
        ShopApi.on(s, "discount/add", r -> {
            Discount x = new Discount();
            fill(x, r);
            x.id = (int) st.ids.incrementAndGet();
            x.shopId = r.shopId();
            d.discounts.add(x);
            return null;
        });
        ShopApi.on(s, "discount/modify", r -> {
            Discount x = discount(d, r.shopId(), r.need("id"));
            if (!Arrays.asList("Disable", "Expired").contains(shown(x))) throw new ApiException("B5010101", "只有审核未通过或已过期的活动可以修改");
            fill(x, r);
            return null;
        });
        ShopApi.on(s, "admin/discount/review", r -> {
            Discount x = discount(d, 0, r.need("id"));
            if (!"Audit".equals(x.state)) throw new ApiException("B5010102", "not under review: " + x.state);
            boolean pass = "true".equals(r.need("pass"));
            x.state = pass ? "Active" : "Disable";
            String msg = pass ? "优惠活动审核通过：" + x.title : "优惠活动审核未通过：" + x.title + "，" + Orders.or(r.param("reason"), "");
            st.post(x.shopId, "System", "Platform", String.valueOf(x.id), msg, msg);
            System.out.println("admin: discount " + x.id + " of shop " + x.shopId + (pass ? " passed" : " rejected: " + r.param("reason")));
            return null;
        });
        ShopApi.on(s, "shop/promotion/info/list", r -> {
            long sid = r.shopId();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Promo p : d.promos) {
                Map<String, Object> m = promo(d, sid, p);
                if (r.param("status") == null || r.param("status").equals(m.get("status"))) l.add(0, m);
            }
            return Orders.page(l, r.intParam("p", 0), r.intParam("len", 10));
        });
        ShopApi.on(s, "shop/promotion/info/detail", r -> promo(d, r.shopId(), promo(d, r.need("prmtId"))));
        ShopApi.on(s, "shop/promotion/info/apply", r -> {
            long sid = r.shopId();
            Promo p = promo(d, r.need("prmtId"));
            if (!Arrays.asList("UnKnow", "Quit", "RejectJoin").contains(promo(d, sid, p).get("status")))
                throw new ApiException("B5020101", "已参与该活动");
            d.joined.put(sid + ":" + p.prmtId, "Join");
            return promo(d, sid, p);
        });
        ShopApi.on(s, "admin/promotion/post", r -> {
            Promo p = new Promo();
            p.prmtId = st.ids.incrementAndGet();
            p.title = r.need("title");
            p.desc = Orders.or(r.param("desc"), p.title);
            p.content = Orders.or(r.param("content"), "");
            p.img = ShopApi.save(st, "Promotion", r.file("img"));
            d.promos.add(p);
            System.out.println("admin: promotion " + p.prmtId + " posted: " + p.title);
            return p;
        });
    }

    /**
     * The shop's discounts in effect now whose Single limit (minimum order amount) price reaches and whose
     * scope holds biz: {title, decrease}. Discounts limited to first orders, members or a cumulative spend
     * are left out, as the order's customer history is not known here.
     */
    static List<Object[]> discountsFor(State st, long sid, String biz, double price) {
        List<Object[]> l = new ArrayList<>();
        for (Discount x : st.shopData.discounts) {
            if (x.shopId != sid || !"InDuration".equals(shown(x)) || !x.bizScope.contains(biz)
                    || x.limits.containsKey("First") || x.limits.containsKey("Member") || x.limits.containsKey("Total")) continue;
            if (x.limits.containsKey("Single") && price < Double.parseDouble((String) x.limits.get("Single"))) continue;
            l.add(new Object[]{x.title, "Percent".equals(x.mode) ? Math.round(price * x.percent) / 100.0 : Math.min(x.amount, price)});
        }
        return l;
    }

    private static void fill(Discount x, Req r) throws ApiException {
        x.title = r.need("title");
        x.limits = new LinkedHashMap<>();
        x.limitsDesc = new ArrayList<>();
        for (String l : Orders.or(r.param("limit"), "").split(";")) {
            if (l.isEmpty()) continue;
            String[] kv = l.split(":", 2);
            String v = kv.length > 1 ? String.valueOf(num(kv[1])).replaceAll("\\.0$", "") : null;
            int i = Arrays.asList("Single", "Total", "Count", "First", "Member").indexOf(kv[0]);
            if (i < 0 || (i < 3) != (v != null)) throw new ApiException("B0000400", "优惠条件错误: " + l);
            x.limits.put(kv[0], v == null ? true : v);
            x.limitsDesc.add(new String[]{"单笔满" + v + "元", "累计满" + v + "元", "每人限" + v + "次", "新用户首单", "会员专享"}[i]);
        }
        x.mode = r.need("mode");
        if (!"Percent".equals(x.mode) && !"Money".equals(x.mode)) throw new ApiException("B0000400", "未知的优惠方式");
        x.percent = "Percent".equals(x.mode) ? (int) num(r.need("value")) : 0;
        x.amount = "Money".equals(x.mode) ? Orders.amount(r.need("value")) : 0;
        if ("Percent".equals(x.mode) && (x.percent < 1 || x.percent > 99)) throw new ApiException("B0000400", "优惠比例应在1到99之间");
        x.type = x.limits.containsKey("Member") ? "VIP" : x.limits.containsKey("First") ? "First" : "Percent".equals(x.mode) ? "Percent" : "Number";
        x.begin = date(r.need("begin"));
        x.end = date(r.need("end"));
        if (x.end < x.begin) throw new ApiException("B0000400", "结束日期早于开始日期");
        x.bizScope = new ArrayList<>(Arrays.asList(r.need("scope").split(",")));
        x.bizScopeDesc = new ArrayList<>(Arrays.asList(names(r.need("scope")).split(",")));
        x.state = "Audit";
        x.active = "Audit";
    }

    private static String shown(Discount x) {
        long now = System.currentTimeMillis();
        return !"Active".equals(x.state) ? x.state : now >= x.end + DAY ? "Expired" : now >= x.begin ? "InDuration" : "Active";
    }

    private static Coupon coupon(ShopApi.Data d, long sid, long id) throws ApiException {
        for (Coupon c : d.coupons) if (c.id == id && (sid == 0 || c.shopId == sid)) return c;
        throw new ApiException("B4010404", "优惠券不存在");
    }

    private static Discount discount(ShopApi.Data d, long sid, String id) throws ApiException {
        for (Discount x : d.discounts) if (String.valueOf(x.id).equals(id) && (sid == 0 || x.shopId == sid)) return x;
        throw new ApiException("B5010404", "优惠活动不存在");
    }

    private static Promo promo(ShopApi.Data d, String id) throws ApiException {
        for (Promo p : d.promos) if (String.valueOf(p.prmtId).equals(id)) return p;
        throw new ApiException("B5020404", "活动不存在");
    }

    private static Map<String, Object> promo(ShopApi.Data d, long sid, Promo p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("platPromotion", p);
        m.put("status", Orders.or(d.joined.get(sid + ":" + p.prmtId), "UnKnow"));
        return m;
    }

    /** "k:v,k:v" as a map of the given keys (absent ones null) */
    private static Map<String, Object> rule(String s, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, null);
        for (String kv : Orders.or(s, "").split(",")) {
            int i = kv.indexOf(':');
            if (i > 0 && m.containsKey(kv.substring(0, i)) && !kv.substring(i + 1).isEmpty()) m.put(kv.substring(0, i), kv.substring(i + 1));
        }
        return m;
    }

    private static String names(String codes) {
        StringBuilder b = new StringBuilder();
        for (String c : codes.split(",")) if (!c.isEmpty()) b.append(b.length() > 0 ? "," : "").append(ShopApi.bizName(c));
        return b.toString();
    }

    private static double num(String v) throws ApiException {
        try {
            return Double.parseDouble(v);
        } catch (RuntimeException e) {
            throw new ApiException("B0000400", "数值错误: " + v);
        }
    }

    static long date(String v) throws ApiException {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            return f.parse(v).getTime();
        } catch (ParseException | RuntimeException e) {
            throw new ApiException("B0000400", "日期格式错误: " + v);
        }
    }

    /** the day v (yyyy-MM-dd; empty or "-1" = none) has not begun yet / is over */
    private static boolean before(String v) throws ApiException {
        return v != null && !v.isEmpty() && !"-1".equals(v) && System.currentTimeMillis() < date(v);
    }

    private static boolean after(String v) throws ApiException {
        return v != null && !v.isEmpty() && !"-1".equals(v) && System.currentTimeMillis() >= date(v) + DAY;
    }

    private static int count(List<Long> times, long from) {
        int n = 0;
        for (long t : times) if (t >= from) n++;
        return n;
    }

    /** start of the current day, week (Monday) or month */
    private static long since(String unit) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if ("week".equals(unit)) c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        if ("month".equals(unit)) c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }
}
