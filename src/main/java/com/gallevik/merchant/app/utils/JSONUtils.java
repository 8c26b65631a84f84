/*
 * Converts between JSON text and Java objects, mostly through a fresh Gson instance per call.
 * parseResponse is the exception: it reads the four fields of the server envelope with org.json
 * into a Response. Any parsing failure becomes an unsuccessful Response instead of an exception.
 */
package com.gallevik.merchant.app.utils;

import com.gallevik.merchant.app.http.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static <T> T Json2Obj(Class<T> tClass, String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, tClass);
    }

    public static <T> T Json2Obj2(Class<T> tClass, String json) {
        // Pretty printing and HTML escaping affect only output, so parsing here behaves like
        // Json2Obj.
        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
        return gson.fromJson(json, tClass);
    }

    public static String Obj2JsonWithExpose(Object obj) {
        // Only fields marked with @Expose are written.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(obj);
    }


    public static <T> T Json2ObjCustom(Class<T> tClass, String json) {
        // Gson accepts this Response instance only if Response implements one of Gson's adapter
        // interfaces; it then handles every Response in the tree.
        Gson gson = new GsonBuilder().registerTypeAdapter(Response.class, new Response()).create();
        return gson.fromJson(json, tClass);
    }

    public static Response parseResponse(String resultJson) {
        Response result = new Response();
        try {
            JSONObject json = new JSONObject(resultJson);
            // All four keys are required, and a missing one jumps to the catch. getString also
            // turns non-string values into text, so "data":{"id":1} becomes the string {"id":1}.
            String errorCode = json.getString("errorCode");
            boolean success = json.getBoolean("success");
            String message = json.getString("message");
            String data = json.getString("data");
            result.setErrorCode(errorCode);
            result.setSuccess(success);
            result.setMessage(message);
            result.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
            result.setSuccess(false);
            result.setMessage("数据异常");
        }
        return result;
    }

    public static String obj2Json(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    public static <T> List<T> Json2List(String jsonStr, Class<T[]> clazz) {
        Gson gson = new Gson();
        T[] lst = gson.fromJson(jsonStr, clazz);
        // The list is fixed-size and backed by the array, so add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(lst);
    }

    public static <T> List<Map<String, T>> Json2ListMap(String gsonString) {
        Gson gson = new Gson();
        // T is erased, so values here and in Json2Map parse as for Object: {"a":1} gives the
        // Double 1.0, and nested objects become maps.
        return gson.fromJson(gsonString, new TypeToken<List<Map<String, T>>>() {
        }.getType());
    }

    public static <T> Map<String, T> Json2Map(String gsonString) {
        Gson gson = new Gson();
        return gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {
        }.getType());
    }

    public static <T> T Json2Obj(String gsonString, TypeToken<?> token) {
        Gson gson = new Gson();
        return gson.fromJson(gsonString, token.getType());
    }

    public static <T> T Json2Obj(String gsonString, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(gsonString, type);
    }
}
