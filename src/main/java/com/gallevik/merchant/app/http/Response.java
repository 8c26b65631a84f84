/*
 * Holds the server's reply envelope, and it is also registered with xUtils via @HttpResponse so
 * JsonResponseParser produces it. When Gson uses it as a deserializer, the work goes to
 * JSONUtils.parseResponse on the element's JSON text.
 */
package com.gallevik.merchant.app.http;

import com.gallevik.merchant.app.utils.JSONUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import org.xutils.http.annotation.HttpResponse;

/**
 * Envelope {errorCode, success, message, data}; data holds the raw JSON text of "data".
 */
@HttpResponse(parser = JsonResponseParser.class)
public class Response implements JsonDeserializer<Response> {
    private String errorCode;
    private boolean success;
    private String message;
    private String data;

    /**
     * Ignores typeOfT and context and returns a new Response instead of filling this instance.
     */
    @Override
    public Response deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return JSONUtils.parseResponse(json.toString());
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
