// Stands in for the merchant backend, which can't be had: dictionary, captcha, SMS, login, registration,
// token, client version and store info endpoints.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

final class Accounts {
    static final Random RND = new SecureRandom();
    /** the data dictionary groups (regions, shop types, businesses) */
    static final JsonObject DICT = new JsonParser().parse(new InputStreamReader(
            Accounts.class.getResourceAsStream("/stubserver/dictionary.json"), StandardCharsets.UTF_8)).getAsJsonObject();

    static void register(final StubServer s) {
        final State st = s.state;
        s.route("data/dictionary", new Handler() {
            public Object handle(Req r) throws ApiException {
                Map<String, Object> out = new LinkedHashMap<>();
                for (String c : r.need("code").split(",")) {
                    JsonElement v = DICT.get(c);
                    if (v == null) throw new ApiException("B1010404", "未知的字典: " + c);
                    out.put(c, v);
                }
                return out;
            }
        });
        s.route("verify/*", new Handler() {
            public Object handle(Req r) throws ApiException {
                String id = r.path().substring("verify/".length());
                String code = "";
                for (int i = 0; i < 4; i++) code += "ABCDEFGHJKMNPQRSTUVWXYZ23456789".charAt(RND.nextInt(31));
                st.codes.put("verify:" + id, code);
                System.out.println("verify code for " + id + ": " + code);
                BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, 100, 40);
                g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
                for (int i = 0; i < 4; i++) {
                    g.setColor(new Color(RND.nextInt(150), RND.nextInt(150), RND.nextInt(150)));
                    g.drawString(code.substring(i, i + 1), 8 + i * 22, 30 + RND.nextInt(6) - 3);
                    g.drawLine(RND.nextInt(100), RND.nextInt(40), RND.nextInt(100), RND.nextInt(40));
                }
                g.dispose();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    ImageIO.write(img, "png", bos);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return new Raw("image/png", bos.toByteArray());
            }
        });
        s.route("sms/mobile", new Handler() {
            public Object handle(Req r) throws ApiException {
                String mobile = r.need("mobile"), type = r.need("type");
                if (!r.need("verify").equalsIgnoreCase(st.codes.get("verify:" + mobile)))
                    throw new ApiException("B6030101", "图片验证码错误");
                Account a = st.accountByName(mobile);
                boolean known = a != null && mobile.equals(a.mobile);
                if ("ShopLogin".equals(type) && !known) throw new ApiException("B6030102", "该手机号未注册");
                if ("ShopRegister".equals(type) && known) throw new ApiException("B6030103", "该手机号已注册");
                if (!"ShopLogin".equals(type) && !"ShopRegister".equals(type)) throw new ApiException("B6030104", "未知的短信类型");
                sms(st, mobile, type);
                return null;
            }
        });
        s.route("login", new Handler() {
            public Object handle(Req r) throws ApiException {
                String u = r.need("username"), pw = r.param("password");
                Account a = st.accountByName(u);
                if (pw == null) {
                    String seed = String.valueOf(r.header("CHH-Session-Seed")).split(",")[0].trim();
                    if (a == null || !seed.equals(a.metaSeed))
                        throw new ApiException("B6040101", "登录凭证已失效，请重新登录");
                    return st.issue(a, false);
                }
                if (r.param("verify") != null) {
                    if (!r.param("verify").equalsIgnoreCase(st.codes.get("verify:" + u)))
                        throw new ApiException("B6040102", "图片验证码错误");
                    if (a == null || !pw.equals(a.password)) throw new ApiException("B6040103", "用户名或密码错误");
                } else {
                    if (a == null || !u.equals(a.mobile)) throw new ApiException("B6040104", "该手机号未注册");
                    if (!st.codes.remove("sms:" + u + ":ShopLogin", pw)) throw new ApiException("B6040105", "短信验证码错误");
                }
                return st.issue(a, true);
            }
        });
        s.route("regist", new Handler() {
            public Object handle(Req r) throws ApiException {
                String u = r.need("username"), mobile = r.need("mobile");
                synchronized (st) {
                    for (Account o : st.accounts) {
                        if (o.username.equals(u)) throw new ApiException("B6050101", "用户名已存在");
                        if (o.mobile.equals(mobile)) throw new ApiException("B6050102", "该手机号已注册");
                    }
                    if (!r.need("passwd").equals(r.param("confirm"))) throw new ApiException("B6050103", "两次输入的密码不一致");
                    if (!st.codes.remove("sms:" + mobile + ":ShopRegister", r.need("smscode")))
                        throw new ApiException("B6050104", "短信验证码错误");
                    State.Shop shop = new State.Shop();
                    shop.id = st.ids.incrementAndGet();
                    shop.name = r.need("shopname");
                    shop.area = r.need("area");
                    shop.address = r.need("address");
                    shop.position = r.need("position");
                    shop.type = r.need("type");
                    Account a = new Account();
                    a.uid = shop.uid = st.ids.incrementAndGet();
                    a.shopId = shop.id;
                    a.username = u;
                    a.password = r.param("passwd");
                    a.mobile = mobile;
                    st.accounts.add(a);
                    st.shops.put(shop.id, shop);
                    System.out.println("registered " + u + " (uid " + a.uid + ", mobile " + mobile + ") with shop " + shop.id + " " + shop.name);
                    return st.issue(a, true);
                }
            }
        });
        s.route("token/refresh", new Handler() {
            public Object handle(Req r) throws ApiException {
                return st.issue(r.account(), false).get("token");
            }
        });
        s.route("admin/token/expire", new Handler() {
            public Object handle(Req r) throws ApiException {
                Account a = st.accountByName(r.need("username"));
                if (a == null) throw new ApiException("B0000404", "no such user");
                a.tokenExpire = 0;
                if ("true".equals(r.param("seed"))) a.metaSeed = null;
                System.out.println("admin: token of " + a.username + " expired" + (a.metaSeed == null ? ", session seed dropped" : ""));
                return null;
            }
        });
        s.route("version/client", new Handler() {
            public Object handle(Req r) throws ApiException {
                Map<String, Object> best = null;
                synchronized (st) {
                    for (Map<String, Object> v : st.versions)
                        if (v.get("clientType").equals(r.param("clientType"))
                                && (best == null || (Integer) v.get("versionCode") > (Integer) best.get("versionCode"))) best = v;
                }
                if (best != null) return best;
                Map<String, Object> none = new LinkedHashMap<>();
                none.put("versionCode", 0);
                none.put("remark", "");
                return none;
            }
        });
        s.route("admin/version/publish", new Handler() {
            public Object handle(Req r) throws ApiException {
                try {
                    byte[] apk = Files.readAllBytes(Paths.get(r.need("path")));
                    Map<String, Object> v = new LinkedHashMap<>();
                    v.put("clientType", Orders.or(r.param("clientType"), "android_shop"));
                    v.put("versionCode", Integer.parseInt(r.need("versionCode")));
                    v.put("versionName", r.need("versionName"));
                    v.put("titile", Orders.or(r.param("titile"), ""));
                    v.put("remark", Orders.or(r.param("remark"), ""));
                    v.put("mustUpdate", "true".equals(r.param("mustUpdate")));
                    v.put("md5", ShopApi.md5(apk));
                    String name = "shop-" + v.get("versionCode") + ".apk";
                    v.put("url", "http://127.0.0.1:" + s.port() + "/download/" + name);
                    st.files.put(name, apk);
                    synchronized (st) {
                        st.versions.add(v);
                    }
                    System.out.println("admin: version " + v.get("versionName") + " (" + v.get("versionCode") + ") published, "
                            + apk.length + " bytes, md5 " + v.get("md5") + ", " + v.get("url"));
                    return v;
                } catch (IOException e) {
                    throw new ApiException("B0000400", e.toString());
                }
            }
        });
        s.route("download/*", new Handler() {
            public Object handle(Req r) throws ApiException {
                byte[] b = st.files.get(r.path().substring("download/".length()));
                if (b == null) throw new ApiException("B0000404", "文件不存在");
                return new Raw("application/vnd.android.package-archive", b);
            }
        });
        s.route("info/get", new Handler() {
            public Object handle(Req r) throws ApiException {
                State.Shop shop = st.shop(r.shopId());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("sid", shop.id);
                m.put("name", shop.name);
                m.put("status", shop.status);
                m.put("worktime", shop.worktime);
                m.put("type", shop.type);
                m.put("area", shop.area);
                m.put("address", shop.address);
                m.put("position", shop.position);
                return m;
            }
        });
    }

    /** a new SMS code for mobile, kept as "sms:<mobile>:<type>" and printed (the phone's inbox) */
    static void sms(State st, String mobile, String type) {
        String code = String.format("%06d", RND.nextInt(1000000));
        st.codes.put("sms:" + mobile + ":" + type, code);
        System.out.println("sms code for " + mobile + " (" + type + "): " + code);
    }
}
