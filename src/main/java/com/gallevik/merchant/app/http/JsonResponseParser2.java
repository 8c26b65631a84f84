/*
 * Parses each raw body as a Result that holds a DiscountPriceBean and hands back only that bean,
 * reacting to an expired token along the way.
 */
package com.gallevik.merchant.app.http;

import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.bean.DiscountPriceBean;
import com.gallevik.merchant.app.bean.ErrorCode;
import com.gallevik.merchant.app.eventbus.ReCertificationEvent;
import com.gallevik.merchant.app.utils.JSONUtils;
import com.gallevik.merchant.app.utils.L;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser2 implements ResponseParser {
    @Override
    public void checkResponse(UriRequest requset) throws Throwable {

    }

    /**
     * Ignores t and clz and always parses Result<DiscountPriceBean>. Callers receive only the data
     * field, never the error code or message.
     */
    @Override
    public Object parse(Type t, Class<?> clz, String json) throws Throwable {
        L.i("response[" + json + "]");
        // The anonymous TypeToken subclass keeps the full generic type Result<DiscountPriceBean>
        // at runtime, which a plain class literal would lose to erasure.
        Result<DiscountPriceBean> result = JSONUtils.Json2Obj(json,new TypeToken<Result<DiscountPriceBean>>(){}) ;
        // On an expired token, stops the listener service and then posts the re-certification
        // event, in the same order as JsonResponseParser.
        if (ErrorCode.TOKEN_EXPIRED_VERIFICATION.equals(result.getErrorCode())) { //令牌Token过期
            App.getInstance().stopRabbitListenerService();
            EventBus.getDefault().post(new ReCertificationEvent());
            result.setMessage("令牌认证过期,请重试");
        }
        return result.getData();
    }

}
