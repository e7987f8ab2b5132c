/*
 * Holds one API call's statistics as plain strings, filled through setters and read back by the
 * reporting code. Success is derived from the error code, and the counters' key from the API name.
 * Several getters expose a field under another name, such as the session id as the transaction id.
 */
package com.huawei.hms.scankit.decode;

/** One API call's statistics: who called, from what device, when and how long, and how it ended. */
public class InfoProvider {
    /**
     * Times are kept as text, so whatever format the setter receives is what gets reported.
     */
    private String startTime;
    private String costTime;
    private String packageName;
    private String appId;
    private String versionName;
    private String sdkVersion;
    private String networkType;
    private String deviceModel;
    private String osVersion;
    private String deviceBrand;
    private String romVersion;
    private String deviceType;
    private String country;
    private String extraInfo;
    private String sessionId;
    private String appName;
    private String apiName;
    private String scanType;
    private String networkOperator;
    private String callTime;
    private String result;
    private String errorCode;
    private String serviceName;
    private String eventId;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /** The key the call's counters are kept under: the API called. */
    public String getEventKey() {
        return apiName;
    }

    public boolean isSuccess() {
        // No error code, or the code "0", counts as success; any other value, including the empty
        // string, counts as failure.
        return errorCode == null || "0".equals(errorCode);
    }

    public void setCostTime(String costTime) {
        this.costTime = costTime;
    }

    public String getCostTime() {
        return costTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns the value passed to setPackageName.
     */
    public String getAppPackageName() {
        return packageName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Returns the value passed to setVersionName.
     */
    public String getAppVersion() {
        return versionName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    /** The ROM (EMUI) version. */
    public String getEmuiVersion() {
        return romVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Returns the value passed to setCountry.
     */
    public String getCountryCode() {
        return country;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The session id from setSessionId doubles as the transaction id.
     */
    public String getTransactionId() {
        return sessionId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getApiName() {
        return apiName;
    }

    public String getScanType() {
        return scanType;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public String getCallTime() {
        return callTime;
    }

    public String getResult() {
        return result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getEventId() {
        return eventId;
    }
}
