// Stands in for the merchant backend, which can't be had: one request as the handlers see it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {
    private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
    private final HttpExchange ex;
    private final State state;
    private final String path;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    Req(HttpExchange ex, String path, State state) throws IOException {
        this.ex = ex;
        this.path = path;
        this.state = state;
        form(ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        String ct = String.valueOf(header("Content-Type"));
        if (ct.startsWith("multipart/form-data")) multipart(bos.toByteArray(), ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
        else if (ct.contains("urlencoded")) form(new String(bos.toByteArray(), StandardCharsets.UTF_8));
    }

    private void form(String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            if (!params.containsKey(k)) params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private void multipart(byte[] body, String boundary) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            String v = part.substring(h + 4);
            byte[] b = (v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) files.put(m.group(1), b);
            else if (!params.containsKey(m.group(1))) params.put(m.group(1), new String(b, StandardCharsets.UTF_8));
        }
    }

    public String path() {
        return path;
    }

    public String param(String name) {
        return params.get(name);
    }

    /** the parameter, or ApiException when it is absent or empty */
    public String need(String name) throws ApiException {
        String v = params.get(name);
        if (v == null || v.isEmpty()) throw new ApiException("B0000400", "缺少参数 " + name);
        return v;
    }

    public int intParam(String name, int def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    public byte[] file(String field) {
        return files.get(field);
    }

    public Account account() throws ApiException {
        Account a = state.accountByToken(header("CHH-Authority-Token"));
        if (a == null) throw new ApiException("B6010301", "登录已过期");
        return a;
    }

    public long shopId() throws ApiException {
        Account a = account();
        String c = header("CHH-Current-Shop");
        if (c != null && !c.equals(String.valueOf(a.shopId))) throw new ApiException("B6010401", "无权访问该门店");
        return a.shopId;
    }
}
