/*
 * Declares two overloads for requesting an SMS code, one typed by SmsType, plus a check call.
 */
package com.gallevik.merchant.app.mvp.model;

import com.gallevik.merchant.app.mvp.model.imp.SMSAuthCodeModelImp;

public interface ISMSAuthCodeModel{
	void getSMSAuthCode();
	void getSMSAuthCode(String mobile, String verCode, SMSAuthCodeModelImp.SmsType smsType);
	void checkSMSAuthCode();
}
