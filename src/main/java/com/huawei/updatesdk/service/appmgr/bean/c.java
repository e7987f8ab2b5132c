package com.huawei.updatesdk.service.appmgr.bean;

/** An update the store offers: its package, version and where to download it. */
public class c {
    private String packageName;
    private int versionCode;
    private String downloadUrl;
    private String sha256;
    private long size;

    public String d() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSha256() {
        return sha256;
    }

    public long getSize() {
        return size;
    }
}
