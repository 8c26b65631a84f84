package com.gallevik.merchant.app.http;

/**
 * Login result: session seed, token, user id and the ids of the user's shops (shops[0] is current).
 */
public class Security {
    private String token;
    private String metaSeed;
    private long uid;
    private long[] shops;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMetaSeed() {
        return metaSeed;
    }

    public long getUid() {
        return uid;
    }

    public long[] getShops() {
        return shops;
    }
}
