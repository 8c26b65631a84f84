package com.gallevik.merchant.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gallevik.merchant.app.activity.HomeActivity;
import com.gallevik.merchant.app.activity.IndexActivity;
import com.gallevik.merchant.app.bean.UserBean;
import com.gallevik.merchant.app.http.Security;
import com.gallevik.merchant.app.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.Handler;
import stubserver.Req;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stubs/ server, started once per sandbox. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    private static final Map<String, Handler> replaced = new HashMap<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("merchant.host", "127.0.0.1:" + server.port());
            System.setProperty("merchant.mq.host", "127.0.0.1");
        }
    }

    @Before
    public void resetApp() {
        App.setUser(null);
        App.setLoginState(false);
        App.setStoreInfo(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Lets the main looper and the fake clock run (by 50 ms a step) until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected static void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app from its launcher icon, as the system does. */
    protected static IndexActivity startFromLauncher() {
        return launch(IndexActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Waits until the app starts the given activity, then builds it as the system would. */
    protected static <T extends Activity> T next(final Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor("start of " + type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                        started[0] = intent;
                        return true;
                    }
                }
                return false;
            }
        });
        return launch(type, started[0]);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Fails unless the tab at the index is the only checked button of the tab bar. */
    protected static void assertOnlyTabChecked(ViewGroup tabs, int tab) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertEquals("tab " + i, i == tab, ((CompoundButton) tabs.getChildAt(i)).isChecked());
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The texts of the visible TextViews under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Serves the path with the handler until restoreRoute, or the end of the test, puts the server's own back. */
    protected static void replaceRoute(String path, Handler handler) {
        Handler own = server.route(path, handler);
        if (!replaced.containsKey(path)) {
            replaced.put(path, own);
        }
    }

    protected static void restoreRoute(String path) {
        server.route(path, replaced.remove(path));
    }

    @After
    public void restoreRoutes() {
        for (Map.Entry<String, Handler> route : replaced.entrySet()) {
            server.route(route.getKey(), route.getValue());
        }
        replaced.clear();
    }

    /** Until restoreRoute, the server closes each request on the path unanswered, as a dropped network does. */
    protected static void dropRequests(String path) {
        replaceRoute(path, new Handler() {
            @Override
            public Object handle(Req req) {
                return AppTestBase.<RuntimeException>drop();
            }
        });
    }

    /** Throws the IOException past the handler's signature, so the server gives up on the exchange. */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> Object drop() throws E {
        throw (E) new IOException("connection dropped");
    }

    /** Calls the stubs/ server with a form POST, as another client would, and returns the envelope's data. */
    protected static JsonElement api(String path, String... params) throws Exception {
        return asShop((Security) null, path, params);
    }

    /** As api, as the signed-in shop's own client. */
    protected static JsonElement asShop(String path, String... params) throws Exception {
        return asShop(App.getUserBean().getSecurity(), path, params);
    }

    /** As api, with the shop's token and shop headers when its security is given. */
    protected static JsonElement asShop(Security security, String path, String... params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        if (security != null) {
            c.setRequestProperty("CHH-Authority-Token", security.getToken());
            c.setRequestProperty("CHH-Current-Shop", String.valueOf(security.getShops()[0]));
        }
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        JsonObject envelope = new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        assertTrue(envelope.toString(), envelope.get("success").getAsBoolean());
        return envelope.get("data");
    }

    /** Registers a shop through the server's endpoints (codes read from its state, the stand-in for its log). */
    protected static Security registerShop(String username, String mobile) throws Exception {
        try (InputStream image = new URL("http://127.0.0.1:" + server.port() + "/verify/" + mobile).openStream()) {
            while (image.read() >= 0) { }
        }
        api("sms/mobile", "mobile", mobile, "verify", server.state.codes.get("verify:" + mobile), "type", "ShopRegister");
        JsonElement security = api("regist", "username", username, "passwd", "secret12", "confirm", "secret12",
                "mobile", mobile, "smscode", server.state.codes.get("sms:" + mobile + ":ShopRegister"),
                "shopname", username + "的店", "area", "110101", "address", "长安街1号", "position", "116.40,39.90", "type", "1");
        return new Gson().fromJson(security, Security.class);
    }

    /** A shop saved as the app saves it after a login, then the app started from its launcher up to HomeActivity. */
    protected static HomeActivity startAsShop(String username, String mobile) throws Exception {
        Security security = registerShop(username, mobile);
        UserBean user = new UserBean();
        user.setPhoneNumber(mobile);
        user.setSecurity(security);
        user.setId(security.getUid());
        SPUtils sp = new SPUtils(RuntimeEnvironment.getApplication());
        sp.putObject("UserBean", user);
        sp.putBoolean(App.SP_KEY_IS_FIRST_LOGIN, false);
        startFromLauncher();
        return next(HomeActivity.class);
    }
}
