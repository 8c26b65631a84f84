/*
 * Registration call that takes the whole sign-up form as strings.
 */
package com.gallevik.merchant.app.mvp.model;

public interface IRegistModel {
    void regist(String uname, String pwd, String confirm, String mobile, String sms, String shopName, String area, String address, String position, String type);
}
