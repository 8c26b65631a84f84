// Stands in for the merchant backend, which can't be had: all in-memory data of the stub server.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class State {
    static final long TOKEN_TTL = 2 * 3600 * 1000L;

    public final AtomicLong ids = new AtomicLong(1000);
    public final List<Account> accounts = new ArrayList<>();
    public final Map<Long, Shop> shops = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    /** "verify:&lt;account or phone&gt;" and "sms:&lt;mobile&gt;:&lt;type&gt;" -> code last sent */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** published client versions: versionCode, versionName, titile, remark, md5, mustUpdate, url */
    public final List<Map<String, Object>> versions = new ArrayList<>();
    /** served files: APKs by name, uploaded images by path */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final ShopApi.Data shopData = new ShopApi.Data();

    public static final class Shop {
        public long id, uid;
        public String name, area, address, position, type, status = "Rigisted";
        public Object worktime;
    }

    public static final class Message {
        public long id, shopId, time;
        public String type, biz, bizValue, title, content;
        public boolean read;
    }

    public synchronized Account accountByToken(String token) {
        for (Account a : accounts)
            if (token != null && (token.equals(a.token) || token.equals(a.oldToken)) && a.tokenExpire > System.currentTimeMillis()) return a;
        return null;
    }

    public synchronized Account accountByName(String usernameOrMobile) {
        for (Account a : accounts)
            if (a.username.equals(usernameOrMobile)) return a;
        for (Account a : accounts)
            if (a.mobile.equals(usernameOrMobile)) return a;
        return null;
    }

    public synchronized Shop shop(long id) {
        return shops.get(id);
    }

    /** finished orders (finishTime set) of the shop, oldest first */
    public synchronized List<Order> ordersOf(long shopId) {
        List<Order> r = new ArrayList<>();
        for (Order o : orders)
            if (o.shopId == shopId && o.finishTime > 0) r.add(o);
        return r;
    }

    public synchronized Order order(long shopId, String code) throws ApiException {
        for (Order o : orders)
            if (o.shopId == shopId && o.code.equals(code)) return o;
        throw new ApiException("B3030404", "订单不存在");
    }

    public synchronized Message post(long shopId, String type, String biz, String bizValue, String title, String content) {
        Message m = new Message();
        m.id = ids.incrementAndGet();
        m.shopId = shopId;
        m.type = type;
        m.biz = biz;
        m.bizValue = bizValue;
        m.title = title;
        m.content = content;
        m.time = System.currentTimeMillis();
        messages.add(m);
        return m;
    }

    /** a new token (and, if asked, a new session seed) for a; returns the Security the app reads */
    synchronized Map<String, Object> issue(Account a, boolean newSeed) {
        if (newSeed || a.metaSeed == null) a.metaSeed = UUID.randomUUID().toString().replace("-", "");
        a.oldToken = a.token;
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.tokenExpire = System.currentTimeMillis() + TOKEN_TTL;
        Map<String, Object> s = new HashMap<>();
        s.put("token", a.token);
        s.put("metaSeed", a.metaSeed);
        s.put("uid", a.uid);
        s.put("shops", new long[]{a.shopId});
        return s;
    }
}
