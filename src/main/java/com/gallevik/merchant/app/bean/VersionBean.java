/*
 * Describes the newest published client: version code and name, title, notes, download url,
 * checksum and whether the update is forced. The class has getters only.
 */
package com.gallevik.merchant.app.bean;

/**
 * Latest client version; url is where the APK is downloaded, md5 its checksum.
 */
public class VersionBean {
    private int versionCode;
    private String versionName;
    private String titile;
    private String remark;
    /**
     * Lets a downloaded APK be checked against the published checksum.
     */
    private String md5;
    /**
     * True marks the update as mandatory rather than optional.
     */
    private boolean mustUpdate;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getTitile() {
        return titile;
    }

    public String getRemark() {
        return remark;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public String getUrl() {
        return url;
    }
}
