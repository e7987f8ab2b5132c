/*
 * Gathers the identity of this app and device for the push connection. The constructor copies
 * keys, ids and versions from GlobalState, device details from Build, and the default locale and
 * time zone. buildJson turns an instance into a JSON string, writing every string field as an
 * empty string when it is null. It also adds values read when it is called: model, brand, client
 * tag, activity and component info, notification permission and encoded device info. The result is
 * wrapped in an outer object that also carries the timestamp.
 */
package com.igexin.push.core.bean;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.crypto.CodecUtil;
import com.igexin.push.core.ComponentResolver;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.GlobalState;
import com.igexin.push.util.DeviceInfo;
import com.igexin.push.util.PushEnvChecker;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfo {
    public String appId;
    public String appKey;
    public String appSecret;
    public String deviceId;
    public String deviceToken;
    /**
     * Starts as a fixed value; the constructor may append a separator and
     * GlobalState.identitySuffix.
     */
    public String appIdentity = StringDecoder._se_v1("").intern();
    public String clientType;
    public String channelId;
    public String osName;
    public String osVersion;
    public long timestamp;
    public String extraInfo;
    public String networkType;
    public String sdkVersion;
    public String pushVersion;
    public String deviceModel;
    public String appVersion;
    public String packageName;
    public String brand;
    public String manufacturer;
    public String locale;
    public String timezone;

    /**
     * The values are a snapshot taken when the object is built, so later changes to GlobalState
     * are not reflected. deviceId is not filled here and stays null until assigned.
     */
    public ClientInfo() {
        // The suffix is appended only when present, so appIdentity ends up either as the bare
        // fixed value or as that value, a separator and the suffix.
        if (GlobalState.identitySuffix != null) {
            appIdentity = appIdentity + StringDecoder._se_v1("").intern() + GlobalState.identitySuffix;
        }
        clientType = StringDecoder._se_v1("").intern();
        appId = GlobalState.appId;
        appKey = GlobalState.appKey;
        channelId = GlobalState.channelId;
        appSecret = GlobalState.appSecret;
        osName = StringDecoder._se_v1("").intern();
        osVersion = StringDecoder._se_v1("").intern() + Build.VERSION.RELEASE;
        networkType = StringDecoder._se_v1("").intern();
        sdkVersion = GlobalState.sdkVersion;
        timestamp = System.currentTimeMillis();
        pushVersion = GlobalState.pushVersion;
        deviceToken = GlobalState.deviceToken;
        extraInfo = GlobalState.extraInfo;
        deviceModel = Build.MODEL;
        brand = Build.BRAND;
        manufacturer = Build.MANUFACTURER;
        locale = java.util.Locale.getDefault().toString();
        timezone = java.util.TimeZone.getDefault().getID();
        // Package name and app version are read only when GlobalState.context is set; otherwise
        // both stay null. A failed package lookup leaves appVersion null but keeps packageName.
        if (GlobalState.context != null) {
            packageName = GlobalState.context.getPackageName();
            try {
                appVersion = GlobalState.context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            } catch (Exception e) {
                appVersion = null;
            }
        }
    }

    /**
     * Each string field is read with a null check, so its key is always written, holding an empty
     * string when the field is null. Exceptions from JSONObject.put propagate as JSONException.
     */
    private static String buildJson(ClientInfo paramClientInfo) throws JSONException {
        JSONObject localJSONObject1 = new JSONObject();
        String appSecret="";
        if (paramClientInfo != null) {
            if (paramClientInfo.appSecret != null) {
                appSecret = paramClientInfo.appSecret;
            }
        }
        localJSONObject1.put(StringDecoder._se_v1("").intern(), appSecret);
        String appID="";
        if (paramClientInfo != null) {
            if (paramClientInfo.appId != null) {
                appID = paramClientInfo.appId;
            }
        }
        localJSONObject1.put(StringDecoder._se_v1("").intern(), appID);
        String appKey="";
        if (paramClientInfo != null) {
            if (paramClientInfo.appKey != null) {
                appKey = paramClientInfo.appKey;
            }
        }
        localJSONObject1.put(StringDecoder._se_v1("").intern(), appKey);
        String channelId="";
        if (paramClientInfo != null) {
            if (paramClientInfo.channelId != null) {
                channelId = paramClientInfo.channelId;
            }
        }

        localJSONObject1.put(StringDecoder._se_v1("").intern(), channelId);
        String clientType="";
        if (paramClientInfo != null) {
            if (paramClientInfo.clientType != null) {
                clientType = paramClientInfo.clientType;
            }
        }
        localJSONObject1.put(StringDecoder._se_v1("").intern(), clientType);
        String appIdentity="";
        if(paramClientInfo!=null){
            if(paramClientInfo.appIdentity!=null){
                appIdentity=paramClientInfo.appIdentity;
            }
        }
        localJSONObject1.put(StringDecoder._se_v1("").intern(), appIdentity);

        // The OS name written here is a fixed string, not the osName field.
        String osName2 = StringDecoder._se_v1("").intern();

        localJSONObject1.put(StringDecoder._se_v1("").intern(), osName2);
        String networkType="";
        if(paramClientInfo!=null){
            if(paramClientInfo.networkType!=null){
                networkType=paramClientInfo.networkType;
            }
        }
        localJSONObject1.put(StringDecoder._se_v1("").intern(), networkType);
        String sdkVersion="";
        if(paramClientInfo!=null){
            if(paramClientInfo.sdkVersion!=null){
                sdkVersion=paramClientInfo.sdkVersion;
            }
        }
        // The SDK version is written after a fixed prefix, so a null sdkVersion gives just the
        // prefix.
        localJSONObject1.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + sdkVersion);
        String pushVersion="";
        if(paramClientInfo!=null){
            if(paramClientInfo.pushVersion!=null){
                pushVersion=paramClientInfo.pushVersion;
            }
        }
        localJSONObject1.put(StringDecoder._se_v1("").intern(), pushVersion);
        String deviceToken="";
        if(paramClientInfo!=null){
            if(paramClientInfo.deviceToken!=null){
                deviceToken=paramClientInfo.deviceToken;
            }
        }
        localJSONObject1.put(StringDecoder._se_v1("").intern(),deviceToken);
        String osVersion="";
        if(paramClientInfo!=null){
            if(paramClientInfo.osVersion!=null){
                osVersion=paramClientInfo.osVersion;
            }
        }
        localJSONObject1.put(StringDecoder._se_v1("").intern(), osVersion);
        String deviceId="";
        if(paramClientInfo!=null){
            if(paramClientInfo.deviceId!=null){
                deviceId=paramClientInfo.deviceId;
            }
        }
        localJSONObject1.put(StringDecoder._se_v1("").intern(), deviceId);
        // Model and brand come from DeviceInfo when this runs, not from the deviceModel and brand
        // fields.
        localJSONObject1.put(StringDecoder._se_v1("").intern(), DeviceInfo.getModel());
        localJSONObject1.put(StringDecoder._se_v1("").intern(), DeviceInfo.getBrand());
        // A null or empty extraInfo is written as an empty string.
        String str8= TextUtils.isEmpty(paramClientInfo.extraInfo) ? "" : paramClientInfo.extraInfo;
        localJSONObject1.put(StringDecoder._se_v1("").intern(), str8);
        String str9 =GlobalState.clientTag == null ? "" : GlobalState.clientTag;
        localJSONObject1.put(StringDecoder._se_v1("").intern(), str9);
        String str10 = ComponentResolver.Holder.getInstance().getActivityClass(GlobalState.appContext).getName();
        // The activity class key is added only when the resolved class differs from
        // CoreConstants.defaultActivityName, so the default name is never sent.
        if (!CoreConstants.defaultActivityName.equals(str10)) {
            localJSONObject1.put(StringDecoder._se_v1("").intern(), str10);
        }
        ComponentResolver.Holder.getInstance();
        String str11 = ComponentResolver.getComponentInfo(GlobalState.appContext);
        localJSONObject1.put(StringDecoder._se_v1("").intern(), str11);
        // Notification permission is sent as an int: 1 when enabled, 0 otherwise.
        int i = PushEnvChecker.isNotificationEnabled(GlobalState.appContext) ? 1 : 0;
        localJSONObject1.put(StringDecoder._se_v1("").intern(), i);
        // Device info is encoded with CodecUtil, then every match of a fixed regular expression is
        // removed.
        String str12 = CodecUtil.encodeString(GlobalState.deviceInfo, "").replaceAll(StringDecoder._se_v1("").intern(), "");
        localJSONObject1.put(StringDecoder._se_v1("").intern(), str12);
        // The outer object holds one fixed key/value pair, the construction timestamp as a decimal
        // string and the inner object under the empty-string key. Its text is the return value.
        JSONObject localJSONObject2 = new JSONObject();
        localJSONObject2.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String str13 = String.valueOf(paramClientInfo.timestamp);
        localJSONObject2.put(StringDecoder._se_v1("").intern(), str13);
        localJSONObject2.put("", localJSONObject1);
        return localJSONObject2.toString();
    }
}
