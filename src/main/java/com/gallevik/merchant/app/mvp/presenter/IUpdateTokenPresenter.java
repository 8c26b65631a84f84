/*
 * Requests a token update and receives the new token as a string.
 */
package com.gallevik.merchant.app.mvp.presenter;

public interface IUpdateTokenPresenter {
    void updateToken();

    void onGetNewToken(String token);
}
