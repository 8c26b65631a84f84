// Stands in for the merchant backend, which can't be had: an in-memory HTTP server on 127.0.0.1 plus the
// RabbitMQ publisher of the shop notices.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    static final String EXCHANGE = "chh-MQ";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final State state = new State();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private Connection mq;
    private Channel channel;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
    }

    public static StubServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StubServer s = new StubServer(port);
        Accounts.register(s);
        Orders.register(s);
        ShopApi.register(s);
        Marketing.register(s);
        s.http.start();
        s.publish(null, null);
        return s;
    }

    public static void main(String[] args) {
        try {
            StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
            System.out.println("stub server on http://127.0.0.1:" + s.port() + "/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (this) {
            try {
                if (mq != null) mq.close();
            } catch (Exception ignored) {
            }
            mq = null;
        }
    }

    /** Serves the path with the handler; returns the one it replaces. */
    public Handler route(String path, Handler h) {
        return routes.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Handler h = routes.containsKey(path) ? routes.get(path) : routes.get(path.replaceFirst("/.*", "/*"));
        String type = "application/json;charset=utf-8";
        byte[] out;
        try {
            if (h == null) {
                out = ("no route " + path).getBytes(StandardCharsets.UTF_8);
                send(ex, 404, "text/plain;charset=utf-8", out);
                return;
            }
            JsonObject env;
            try {
                Object data = h.handle(new Req(ex, path, state));
                if (data instanceof Raw) {
                    send(ex, 200, ((Raw) data).contentType, ((Raw) data).bytes);
                    return;
                }
                env = envelope("200", true, "", data);
            } catch (ApiException e) {
                env = envelope(e.errorCode, false, e.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                env = envelope("B0000500", false, "服务器错误: " + e, null);
            }
            send(ex, 200, type, GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JsonObject envelope(String code, boolean ok, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("success", ok);
        o.addProperty("message", message);
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /**
     * Publishes body to exchange "chh-MQ" (declared here, direct) with the routing key; a null key only
     * connects and declares the exchange. Broker from stub.mq.host/port/user/password; says why when it
     * can't be reached.
     */
    synchronized void publish(String routingKey, String body) {
        try {
            if (mq == null || !mq.isOpen() || !channel.isOpen()) {
                if (mq != null) mq.abort();
                ConnectionFactory f = new ConnectionFactory();
                f.setHost(System.getProperty("stub.mq.host", "127.0.0.1"));
                f.setPort(Integer.parseInt(System.getProperty("stub.mq.port", "5672")));
                f.setUsername(System.getProperty("stub.mq.user", "guest"));
                f.setPassword(System.getProperty("stub.mq.password", "guest"));
                f.setConnectionTimeout(3000);
                mq = f.newConnection();
                channel = mq.createChannel();
                channel.exchangeDeclare(EXCHANGE, "direct", true);
            }
            if (routingKey != null) {
                channel.basicPublish(EXCHANGE, routingKey, null, body.getBytes(StandardCharsets.UTF_8));
                System.out.println("mq: published to " + routingKey + ": " + body);
            }
        } catch (Exception e) {
            System.out.println("mq: broker not reachable, nothing published: " + e);
            if (mq != null) mq.abort();
            mq = null;
        }
    }
}
