/*
 * Sends xUtils GET and POST requests after stamping shared settings onto the RequestParams. Each
 * doGet and doPost calls setParams, then printRequest to log headers and query parameters, then
 * hands off to x.http() and returns the Cancelable for the async call. The overloads without
 * isAuth pass true. setParams sets the charset, connect timeout, a channel parameter, a custom
 * User-Agent and the client headers. It adds the session seed and token only for authorized
 * requests.
 */
package com.gallevik.merchant.app.http;

import android.text.TextUtils;

import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.utils.L;
import com.gallevik.merchant.app.utils.MobileUtils;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Request {
    /**
     * In milliseconds, so 60 seconds, and applied only to the connect timeout.
     */
    private static final int TIME_OUT = 60 * 1000;
    private static final int RETRY_COUNT = 1;

    public static void setParams(RequestParams params,boolean isAuth) {
        //定制User-Agent规则: CHH-Terminal;{MAC};{系统信息0};{系统信息1};
        params.setCharset("utf-8");
        params.setConnectTimeout(TIME_OUT);

        // Example: with MAC m and system info {a, b}, the value is CHH-Terminal;m;a;b; with a
        // trailing semicolon.
        StringBuffer agent = new StringBuffer();
        agent.append("CHH-Terminal;");
        agent.append(MobileUtils.getMacAddress()+";"); //设备MAC
        String[] sysInfo = App.getSystemInfo();
        agent.append(sysInfo[0]+";");
        agent.append(sysInfo[1]+";");
        params.addParameter("channel","GalleVik");
        params.setHeader("User-Agent",agent.toString());
        params.setHeader("CHH-Client-SN", App.getDeviceInfo());
        params.setHeader("CHH-Client-Type", "AndroidMobile");
        // Logged before the auth headers are added, so this line never carries the token or seed.
        L.i("UserAgent",params.getHeaders().toString());
        // 添加自定义的头信息
        if(isAuth && App.getUserBean()!=null && App.getUserBean().getSecurity()!=null) {
            String metaSeed = App.getUserBean().getSecurity().getMetaSeed();

            // A null or empty seed or token is skipped rather than sent as a blank header.
            if (!TextUtils.isEmpty(metaSeed)) {
                params.addHeader("CHH-Session-Seed", metaSeed);
            }

            String token = App.getUserBean().getSecurity().getToken();
            if (!TextUtils.isEmpty(token)) {
                params.addHeader("CHH-Authority-Token", token);
            }
        }
        if(App.getUserBean()!=null && App.getUserBean().getSecurity()!=null){
            // Sent even when isAuth is false; it relies on getShops() holding at least one element
            // and uses only the first.
            params.addHeader("CHH-Current-Shop", String.valueOf(App.getUserBean().getSecurity().getShops()[0]));
        }
    }

    public static <T> Callback.Cancelable doPost(RequestParams params, boolean isAuth, Callback.CommonCallback<T> callback) {
        setParams(params,isAuth);
        printRequest(params);
        return x.http().post(params, callback);
    }

    /**
     * 默认为有权限认证的请求同方法
     * @param requestParams
     * @param callback
     * @param <T>
     * @return
     */
    public static <T> Callback.Cancelable doPost(RequestParams requestParams, Callback.CommonCallback<T> callback){
        return doPost(requestParams,true,callback);
    }
    public static <T> Callback.Cancelable doGet(RequestParams requestParams, Callback.CommonCallback<T> callback){
        return doGet(requestParams,true,callback);
    }

    public static <T> Callback.Cancelable doGet(RequestParams params, boolean isAuth, Callback.CommonCallback<T> callback) {
        setParams(params,isAuth);
        printRequest(params);
        return x.http().get(params, callback);
    }

    private static void printRequest(RequestParams requestParams) {
        for (KeyValue keyValue : requestParams.getHeaders()) {
            // 认证信息不输出到日志
            boolean secret = "CHH-Authority-Token".equals(keyValue.key) || "CHH-Session-Seed".equals(keyValue.key);
            L.i("[header:" + keyValue.key + "," + (secret ? "***" : keyValue.value) + "]");
        }

        for (KeyValue keyValue : requestParams.getQueryStringParams()) {
            L.i("[body:" + keyValue.key + "," + keyValue.value + "]");
        }
    }
}
