package com.huawei.hms.scankit.decode;

/** The calling app as the scan SDK is told it: package, app id, versions, country, and whether it may upload. */
public class AppInfo {
    public String packageName;
    public String appId;
    public String versionName;
    public String sdkVersion;
    public boolean uploadEnabled;
    public String country;

    public AppInfo() {
    }

    public AppInfo(String packageName, String appId, String versionName, String sdkVersion, boolean uploadEnabled,
                   String country) {
        this.packageName = packageName;
        this.appId = appId;
        this.versionName = versionName;
        this.sdkVersion = sdkVersion;
        this.uploadEnabled = uploadEnabled;
        this.country = country;
    }
}
