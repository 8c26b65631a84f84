package com.gallevik.merchant.app.http;

/**
 * Envelope whose data is parsed into T directly.
 */
public class Result<T> {
    private String errorCode;
    private String message;
    private T data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }
}
