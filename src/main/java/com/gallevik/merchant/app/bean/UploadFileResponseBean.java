package com.gallevik.merchant.app.bean;

/**
 * path is the server path of the uploaded file (starts with "/").
 */
public class UploadFileResponseBean {
    private String path;

    public String getPath() {
        return path;
    }
}
