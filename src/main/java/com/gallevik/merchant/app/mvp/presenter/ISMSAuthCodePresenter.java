package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.mvp.model.imp.SMSAuthCodeModelImp;

/**
 * This is not a BasePresenter, so it declares onError itself.
 */
public interface ISMSAuthCodePresenter {
    void getSMSAuthCode();

    void checkSMSAuthCode();

    void onCheckedSMSCode();

    void onGetSMSCode();

    /**
     * This overload also takes the user identity and the SMS type.
     */
    void getSMSAuthCode(String uuid, String userToken, SMSAuthCodeModelImp.SmsType smsType);

    void onError(String msg);
}
