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
     * This overload also takes the mobile number, the image verify code and the SMS type.
     */
    void getSMSAuthCode(String mobile, String verCode, SMSAuthCodeModelImp.SmsType smsType);

    void onError(String msg);
}
