/*
 * Contract for turning response text into an object of a given reflective Type.
 */
package com.gallevik.merchant.app.http;

import java.lang.reflect.Type;

public interface JsonFormat {

    <T> T parse(Type resultType, String resultText)
            throws Throwable;
}
