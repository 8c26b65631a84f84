/*
 * Connects an SMS-verification view to an SMSAuthCodeModelImp for requesting and checking codes.
 * Requests go to the model unchanged, either with a mobile number, verCode and SmsType or through
 * the argument-free overload, and confirmations come back as argument-free onGetSMSCode and
 * onCheckedSMSCode calls, with failures as a message through onError.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.mvp.model.ISMSAuthCodeModel;
import com.gallevik.merchant.app.mvp.model.imp.SMSAuthCodeModelImp;
import com.gallevik.merchant.app.mvp.presenter.ISMSAuthCodePresenter;
import com.gallevik.merchant.app.mvp.view.ISMSAuthCodeView;

/**
 * 获取短信验证码的P层
 */
public class SMSAuthCodePresenterImp implements ISMSAuthCodePresenter {

    private ISMSAuthCodeView authCodeView;
    private ISMSAuthCodeModel authCodeModel;

    public SMSAuthCodePresenterImp(ISMSAuthCodeView authCodeView) {
        this.authCodeView = authCodeView;
        this.authCodeModel = new SMSAuthCodeModelImp(this);
    }


    @Override
    public void getSMSAuthCode(String mobile, String verCode, SMSAuthCodeModelImp.SmsType smsType) {
        authCodeModel.getSMSAuthCode(mobile, verCode, smsType);
    }

    /**
     * This overload takes no arguments, so the model receives nothing from the presenter for this
     * request.
     */
    @Override
    public void getSMSAuthCode() {
        authCodeModel.getSMSAuthCode();
    }

    @Override
    public void checkSMSAuthCode() {
        authCodeModel.checkSMSAuthCode();
    }

    @Override
    public void onGetSMSCode() {
        authCodeView.onGetSMSCode();
    }

    @Override
    public void onCheckedSMSCode() {
        authCodeView.onCheckedSMSCode();
    }

    @Override
    public void onError(String errorMsg) {
        authCodeView.onError(errorMsg);
    }

}
