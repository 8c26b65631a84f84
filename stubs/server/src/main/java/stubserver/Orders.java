// Stands in for the merchant backend, which can't be had: work desk, orders, their RabbitMQ notices and the
// shop's messages.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Orders {
    /** message/list types -> the unread fields of message/unread that count them */
    private static final String[][] UNREAD = {{"order", "Order"}, {"system", "System"}, {"coupon", "Actice"},
            {"vehicle", "Settlement", "Vehicle"}};

    static void register(final StubServer s) {
        final State st = s.state;
        s.route("desktop/index", new Handler() {
            public Object handle(Req r) throws ApiException {
                long sid = r.shopId();
                String[][] desk = {{"CustPosted", "待接单"}, {"ShopAccepted,VehicleSentOut", "进行中"},
                        {"ShopFinished", "已完成"}, {"All", "全部订单"}};
                List<Map<String, Object>> out = new ArrayList<>();
                for (String[] d : desk) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("type", d[0]);
                    m.put("name", d[1]);
                    m.put("count", list(st, sid, d[0]).size());
                    out.add(m);
                }
                return out;
            }
        });
        s.route("desktop/order/list", new Handler() {
            public Object handle(Req r) throws ApiException {
                return page(list(st, r.shopId(), r.param("type")), r.intParam("p", 0), r.intParam("cnt", 10));
            }
        });
        s.route("desktop/order/info", new Handler() {
            public Object handle(Req r) throws ApiException {
                return st.order(r.shopId(), r.need("code"));
            }
        });
        s.route("desktop/order/accept", new Move(st, "CustPosted", "ShopAccepted"));
        s.route("desktop/order/denied", new Move(st, "CustPosted", "ShopRefused"));
        s.route("desktop/order/sentout", new Move(st, "ShopAccepted", "VehicleSentOut"));
        s.route("desktop/order/finish", new Move(st, "ShopAccepted,VehicleSentOut", "ShopFinished"));
        s.route("desktop/order/discount", new Handler() {
            public Object handle(Req r) throws ApiException {
                Order o = st.order(r.shopId(), r.need("code"));
                Map<String, Object> money = new LinkedHashMap<>();
                List<Map<String, Object>> items = new ArrayList<>();
                money.put("factPrize", amount(r.param("prize")));
                money.put("realPay", discount(st, o, or(r.param("biz"), o.biz), amount(r.param("prize")), items));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("money", money);
                m.put("discount", items);
                return m;
            }
        });
        s.route("admin/order/place", new Handler() {
            public Object handle(Req r) throws ApiException {
                State.Shop shop = shopOf(st, r);
                Order o = new Order();
                o.id = st.ids.incrementAndGet();
                o.code = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
                o.shopId = shop.id;
                o.biz = or(r.param("biz"), "A01");
                o.bizName = or(r.param("bizName"), "小修");
                o.pname = or(r.param("pname"), "维修");
                o.pcode = o.biz.charAt(0) + "00";
                o.payType = or(r.param("payType"), "After");
                o.prize = "Before".equals(o.payType) ? amount(r.param("prize")) : 0;
                o.customer = or(r.param("customer"), "张先生");
                String address = r.param("address"), position = r.param("position");
                o.vehicle = new LinkedHashMap<>();
                o.vehicle.put("ico", "");
                o.vehicle.put("seriesName", or(r.param("series"), ""));
                o.vehicle.put("licenseplate", or(r.param("carNum"), ""));
                form(o, "联系人", o.customer, "text");
                form(o, "联系电话", r.param("mobile"), "mobile");
                if (address != null) form(o, "地址", position + "|" + address, "position");
                if (r.param("reservation") != null)
                    form(o, "预约方式", "1".equals(r.param("reservation")) ? "1|" + position + "|" + address : "0", "reservation");
                form(o, "备注", r.param("remark"), "textarea");
                synchronized (st) {
                    st.orders.add(o);
                }
                System.out.println("admin: order " + o.code + " placed at shop " + shop.id + " (" + o.bizName + ", " + o.payType + ")");
                notice(s, shop, o, "Accept", "您有新的订单");
                return o;
            }
        });
        s.route("admin/order/cancel", new Handler() {
            public Object handle(Req r) throws ApiException {
                String code = r.need("code");
                Order o = null;
                synchronized (st) {
                    for (Order x : st.orders) if (x.code.equals(code)) o = x;
                    if (o == null) throw new ApiException("B3030404", "订单不存在");
                    if (!Arrays.asList("CustPosted", "ShopAccepted").contains(o.state)) throw new ApiException("B3030101", "订单不能取消");
                    o.state = "CustRejected";
                }
                System.out.println("admin: order " + code + " cancelled by the customer");
                notice(s, st.shop(o.shopId), o, "Cancel", "订单已取消: " + code);
                return o;
            }
        });
        s.route("message/unread", new Handler() {
            public Object handle(Req r) throws ApiException {
                long sid = r.shopId();
                Map<String, Object> m = new LinkedHashMap<>();
                synchronized (st) {
                    for (String[] u : UNREAD) {
                        int n = 0;
                        State.Message last = null;
                        for (State.Message x : st.messages)
                            if (x.shopId == sid && Arrays.asList(u).indexOf(x.type) > 0) {
                                if (!x.read) n++;
                                last = x;
                            }
                        m.put(u[0] + "Size", n);
                        m.put(u[0] + "Title", last == null ? null : last.title);
                        m.put(u[0] + "Time", last == null ? null : last.time);
                    }
                }
                return m;
            }
        });
        s.route("message/list", new Handler() {
            public Object handle(Req r) throws ApiException {
                long sid = r.shopId();
                String type = r.need("type");
                List<State.Message> l = new ArrayList<>();
                synchronized (st) {
                    for (State.Message x : st.messages)
                        if (x.shopId == sid && x.type.equals(type)) {
                            l.add(x);
                            x.read = true;
                        }
                    Collections.reverse(l);
                    return page(l, r.intParam("p", 0), r.intParam("len", 5));
                }
            }
        });
        s.route("admin/message/post", new Handler() {
            public Object handle(Req r) throws ApiException {
                State.Shop shop = shopOf(st, r);
                String type = or(r.param("type"), "System");
                String biz = Arrays.asList("Order", "Settlement", "Vehicle").contains(type) ? type : "Platform";
                State.Message m = st.post(shop.id, type, biz, r.param("bizValue"), r.need("title"), or(r.param("content"), ""));
                System.out.println("admin: " + type + " message to shop " + shop.id + ": " + m.title);
                if (!"Order".equals(type)) s.publish("ShopMember::" + shop.uid, StubServer.GSON.toJson(m));
                return m;
            }
        });
    }

    /** moves an order of the caller's shop from one of the states in `from` to `to`; finish prices it */
    private static final class Move implements Handler {
        final State st;
        final String from, to;

        Move(State st, String from, String to) {
            this.st = st;
            this.from = from;
            this.to = to;
        }

        public Object handle(Req r) throws ApiException {
            Order o = st.order(r.shopId(), r.need("code"));
            synchronized (st) {
                if (!Arrays.asList(from.split(",")).contains(o.state)) {
                    boolean gone = "CustPosted".equals(from);
                    throw new ApiException(gone ? "B3030101" : "B3030102", "CustRejected".equals(o.state) ? "订单已被客户取消" : "订单状态已变更，不能操作");
                }
                if ("ShopFinished".equals(to)) {
                    o.price = "Before".equals(o.payType) ? o.prize : discount(st, o, o.biz, o.prize = amount(r.param("prize")), new ArrayList<>());
                    o.finishTime = System.currentTimeMillis();
                }
                o.state = to;
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("code", o.code);
            order.put("state", o.state);
            order.put("price", o.price);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("order", order);
            return m;
        }
    }

    static double amount(String s) throws ApiException {
        try {
            double d = Double.parseDouble(s);
            if (d > 0) return d;
        } catch (RuntimeException ignored) {
        }
        throw new ApiException("B3030103", "请输入正确的金额");
    }

    /** fills items with the shop's discounts on prize and returns what the customer pays */
    static double discount(State st, Order o, String biz, double prize, List<Map<String, Object>> items) {
        double pay = prize;
        synchronized (st) {
            for (Object[] d : Marketing.discountsFor(st, o.shopId, biz, prize)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("title", d[0]);
                m.put("decrease", d[1]);
                items.add(m);
                pay -= (Double) d[1];
            }
        }
        return Math.max(0, Math.round(pay * 100) / 100.0);
    }

    /** the shop's orders whose state is in the comma list `types` (all for null/"All"), newest first */
    static List<Order> list(State st, long sid, String types) {
        List<Order> l = new ArrayList<>();
        synchronized (st) {
            for (Order o : st.orders)
                if (o.shopId == sid && (types == null || "All".equals(types) || Arrays.asList(types.split(",")).contains(o.state))) l.add(o);
        }
        Collections.reverse(l);
        return l;
    }

    /** a 0-based page of l: {content, last, totalElements} */
    static Map<String, Object> page(List<?> l, int p, int len) {
        Map<String, Object> m = new LinkedHashMap<>();
        int from = Math.min(p * len, l.size()), to = Math.min(from + len, l.size());
        m.put("content", new ArrayList<>(l.subList(from, to)));
        m.put("last", to >= l.size());
        m.put("totalElements", l.size());
        return m;
    }

    /** the shop of the admin call's username */
    static State.Shop shopOf(State st, Req r) throws ApiException {
        Account a = st.accountByName(r.need("username"));
        if (a == null) throw new ApiException("B0000404", "no such shop (username)");
        return st.shop(a.shopId);
    }

    static String or(String v, String def) {
        return v == null || v.isEmpty() ? def : v;
    }

    static void form(Order o, String label, String value, String type) {
        if (value == null) return;
        Map<String, String> f = new LinkedHashMap<>();
        f.put("label", label);
        f.put("value", value);
        f.put("dataType", type);
        o.dynamicForms.add(f);
    }

    /** the order notice: an order message for message/list and a RabbitMQ NewNoticeBean to the shop owner */
    static void notice(StubServer s, State.Shop shop, Order o, String type, String title) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("type", type);
        c.put("sid", o.shopId);
        c.put("name", o.bizName);
        c.put("pname", o.pname);
        c.put("pcode", o.pcode);
        c.put("vehicle", o.vehicle);
        c.put("dynamicForms", o.dynamicForms);
        State.Message m = s.state.post(shop.id, "Order", "Order", o.code, title,
                o.bizName + " " + o.vehicle.get("licenseplate") + " " + o.customer);
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("biz", "Order");
        n.put("title", title);
        n.put("bizValue", o.code);
        n.put("content", StubServer.GSON.toJson(c));
        n.put("time", m.time);
        s.publish("ShopMember::" + shop.uid, StubServer.GSON.toJson(n));
    }
}
