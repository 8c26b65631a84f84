/*
 * Declares void login variants taking a mobile number with a verification code, seed or password.
 */
package com.gallevik.merchant.app.mvp.model;

public interface ILoginModel{
	void doLogin(String mobile, String verCode);
	void doQucikLogin(String metaSeed, String mobile);
	void doLoginByPwd(String mobile,String verCode,String pwd);
	void getVerCode();
}
