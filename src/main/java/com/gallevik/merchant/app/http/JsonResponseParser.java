/*
 * Logs each raw body, parses it into a Response through JSONUtils, and reacts to an expired token
 * before returning it.
 */
package com.gallevik.merchant.app.http;

import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.bean.ErrorCode;
import com.gallevik.merchant.app.eventbus.ReCertificationEvent;
import com.gallevik.merchant.app.utils.JSONUtils;
import com.gallevik.merchant.app.utils.L;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest requset) throws Throwable {

    }

    @Override
    public Object parse(Type t, Class<?> clz, String json) throws Throwable {
        L.i("response[" + json + "]");
        Response response = JSONUtils.parseResponse(json);
        // On an expired token, stops the listener service, posts the re-certification event and
        // blanks the message so callers display nothing.
        if (ErrorCode.TOKEN_EXPIRED_VERIFICATION.equals(response.getErrorCode())) { //令牌Token过期
            App.getInstance().stopRabbitListenerService();
            EventBus.getDefault().post(new ReCertificationEvent());
            response.setMessage("");
        }
        return response;
    }

}
