/*
 * Holds the outcome of one store-server call and fills subclass fields from the server's JSON by
 * reflection. fill walks the fields ReflectUtils.getAllFields returns, matches each by its JSON
 * key, and recurses into nested objects, so an answer bean such as appmgr b gets its c update
 * built from a nested JSON object. responseCode starts at 1, and isSuccess holds only after
 * something sets it to 0. toJson writes just the four status fields, not the subclass data.
 */
package com.huawei.updatesdk.framework.support.task.bean;

import com.huawei.updatesdk.translation.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store server's answer: the SDK's response code (0 when the answer was read), the HTTP status, why
 * it failed, and the answer's own fields, filled from its JSON by name (objects into their field's type).
 */
public class Response2 {
    public enum ErrorCause { CONNECT_ERROR, PARAM_ERROR, INTERNAL_ERROR, INDEX_ERROR, INTERRUPTED, IO_ERROR, NO_NETWORK, INVALID_RESPONSE }

    private int responseCode = 1;
    private int httpStatus;
    private ErrorCause errorCause;
    private String errorMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setErrorCause(ErrorCause errorCause) {
        this.errorCause = errorCause;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** Whether the answer was read. */
    public boolean isSuccess() {
        return responseCode == 0;
    }

    public void fromJson(JSONObject json) throws JSONException, ReflectiveOperationException {
        fill(this, json);
    }

    private static void fill(Object target, JSONObject json) throws JSONException, ReflectiveOperationException {
        for (Field field : ReflectUtils.getAllFields(target.getClass())) {
            // Statics and fields with no matching JSON key keep their current values, so defaults
            // survive a partial answer.
            if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(target, json.getString(field.getName()));
            } else if (type == int.class) {
                field.setInt(target, json.getInt(field.getName()));
            } else if (type == long.class) {
                field.setLong(target, json.getLong(field.getName()));
            } else if (type == boolean.class) {
                field.setBoolean(target, json.getBoolean(field.getName()));
            } else if (!type.isPrimitive() && !type.isEnum()) {
                Object nested = type.getDeclaredConstructor().newInstance();
                fill(nested, json.getJSONObject(field.getName()));
                field.set(target, nested);
            }
        }
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put drops a key whose value is null, so an unset errorCause or
            // errorMessage is absent; an enum value is written as its name.
            json.put("responseCode", responseCode).put("httpStatus", httpStatus)
                    .put("errorCause", errorCause).put("errorMessage", errorMessage);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
