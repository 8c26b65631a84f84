/*
 * Base xUtils callback that sends a SocketTimeoutException to onTimeOut and any other error to
 * onError followed by a stack trace; isOnCallback is ignored.
 */
package com.gallevik.merchant.app.http;

import java.net.SocketTimeoutException;

import org.xutils.common.Callback;

public abstract class ResponseCallback<T> implements Callback.CommonCallback<T>{
    @Override
    public void onError(Throwable e, boolean isOnCallback){
        if(e instanceof SocketTimeoutException){
            onTimeOut();
        }else {
            onError(e);
            e.printStackTrace();
        }
    }

    abstract public void onError(Throwable e);

    abstract public void onTimeOut();
}
