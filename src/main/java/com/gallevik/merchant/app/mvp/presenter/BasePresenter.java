/*
 * Declares the error callback that every presenter interface extending it must implement.
 */
package com.gallevik.merchant.app.mvp.presenter;

/**
 * 基础presenter
 */
public interface BasePresenter {
    /**
     * Takes a message string to pass on an error.
     */
    void onError(String msg);
}
