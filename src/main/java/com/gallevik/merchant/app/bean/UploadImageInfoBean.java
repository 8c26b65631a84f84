package com.gallevik.merchant.app.bean;

import android.net.Uri;

public class UploadImageInfoBean {
    public enum Scope {
        User,
        Security,
        Order,
        Health,
        Platform,
        Audit,
        Payment,
        Shop,
        Vehicle,

    }
    public enum  LocalPathType{
        stringPath,
        uri,
    }
    /**
     * Neither constructor sets pathType, so it stays null until setPathType is called.
     */
    private LocalPathType pathType;

    private Scope biz;
    private String uri;
    private String localPathStr;
    private Uri localPath;

    private Object tag;


    public Scope getBiz() {
        return biz;
    }

    public LocalPathType getPathType() {
        return pathType;
    }

    public void setPathType(LocalPathType pathType) {
        this.pathType = pathType;
    }

    public void setBiz(Scope biz) {
        this.biz = biz;
    }


    /**
     * Both local path fields stay null here.
     */
    public UploadImageInfoBean(Scope scope) {
        this.biz=scope;
    }

    /**
     * Sets only the Uri path. localPathStr and pathType stay null.
     */
    public UploadImageInfoBean(Uri localPath, Scope scope) {
        this.localPath = localPath;
        this.biz=scope;
    }

    public String getLocalPathStr() {
        return localPathStr;
    }

    public void setLocalPathStr(String localPathStr) {
        this.localPathStr = localPathStr;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }


    public String getUri() {
        return uri;
    }

    /**
     * Returns this so the call can be chained.
     */
    public UploadImageInfoBean setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
