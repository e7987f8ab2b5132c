package com.huawei.updatesdk.framework.support.task.bean;

import com.huawei.updatesdk.service.otaupdate.f;
import com.huawei.updatesdk.translation.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/** A request to the store server: its API method, and its other fields as the JSON body, to the server's URL. */
public class Request2 {
    protected String method;

    /** The store server's URL, for every request: the one the update SDK holds. */
    public static void setServerUrl(String url) {
        f.e().a(url);
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return f.e().b();
    }

    /** The request's instance fields (but the method) as JSON. */
    public String getBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("method", method);
            for (Field field : ReflectUtils.getAllFields(getClass())) {
                if (Modifier.isStatic(field.getModifiers()) || "method".equals(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                body.put(field.getName(), field.get(this));
            }
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
