/*
 * Declares one void bind call taking an integer type and an SMS code.
 */
package com.gallevik.merchant.app.mvp.model;

public interface IAccountBindModel{
	void bindAccount(int type, String smsCode);
}
