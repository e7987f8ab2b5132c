package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/** Who asks for a route: the app's name and the service, registration and issue countries. */
public class GrsBaseInfo {
    private String appName;
    private String serCountry;
    private String regCountry;
    private String issueCountry;

    public String getAppName() {
        return appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    /** The key of this asker's routes: its package, app name (when asked) and countries. */
    public String getGrsParasKey(boolean withAppName, boolean withPackage, Context context) {
        StringBuilder key = new StringBuilder();
        if (withPackage && context != null) {
            key.append(context.getPackageName());
        }
        if (withAppName && !TextUtils.isEmpty(appName)) {
            key.append('#').append(appName);
        }
        return key.append('#').append(serCountry).append('#').append(regCountry).append('#').append(issueCountry).toString();
    }

    /** The route server's query parameters: the app name given (else this one's) and the countries set. */
    public String getGrsReqParamJoint(boolean withPackage, boolean withAppName, String name, Context context) {
        Uri.Builder query = new Uri.Builder();
        String app = TextUtils.isEmpty(name) ? appName : name;
        if (!TextUtils.isEmpty(app)) {
            query.appendQueryParameter("appName", app);
        }
        if (withPackage && context != null) {
            query.appendQueryParameter("packageName", context.getPackageName());
        }
        appendIfSet(query, "ser_country", serCountry);
        appendIfSet(query, "reg_country", regCountry);
        appendIfSet(query, "issue_country", issueCountry);
        String joint = query.build().getEncodedQuery();
        return joint == null ? "" : joint;
    }

    private static void appendIfSet(Uri.Builder query, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            query.appendQueryParameter(name, value);
        }
    }
}
