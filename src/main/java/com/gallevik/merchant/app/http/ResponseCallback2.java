/*
 * Base xUtils callback that splits errors in two: a SocketTimeoutException calls onTimeOut, and
 * anything else calls onError(ex) and then prints its stack trace.
 */
package com.gallevik.merchant.app.http;

import java.net.SocketTimeoutException;

import org.xutils.common.Callback;

public abstract class ResponseCallback2<T> implements Callback.CommonCallback<T>{
    @Override
    public void onError(Throwable ex, boolean isOnCallback){
        if(ex instanceof SocketTimeoutException){
            onTimeOut();
        }else {
            onError(ex);
            ex.printStackTrace();
        }
    }

    abstract public void onError(Throwable ex);

    abstract public void onTimeOut();
}
