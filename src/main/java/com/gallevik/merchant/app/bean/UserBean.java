/*
 * Holds the logged-in user, with its phone number, avatar and the Security session data.
 */
package com.gallevik.merchant.app.bean;

import com.gallevik.merchant.app.http.Security;

/**
 * The logged-in user, saved as JSON in SharedPreferences; id is Security.uid.
 */
public class UserBean {
    private long id;
    private String phoneNumber;
    /**
     * Has no setter; the avatar only comes from stored or loaded data.
     */
    private String avatarImg;
    /**
     * The id is kept beside Security, which carries the same user id as uid.
     */
    private Security security;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAvatarImg() {
        return avatarImg;
    }

    public Security getSecurity() {
        return security;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }
}
