/*
 * Sends the result of a platform request, such as register or alias, to the package it was for.
 * Each public method picks a type name and the one value its status carries. The private send puts
 * these with the status code and message into an Intent, and MzSystemUtils broadcasts that under
 * ACTION_STATUS to the package.
 */
package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/** Hands a platform task's result to the package it was for, as a broadcast. */
public final class PlatformMessageSender {
    public static final String ACTION_STATUS = "com.meizu.cloud.pushsdk.action.PLATFORM_STATUS";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_VALUE = "value";

    private PlatformMessageSender() {
    }

    /**
     * Builds the Intent without an action, because the broadcast helper is passed ACTION_STATUS
     * and the target package to use.
     */
    private static void send(Context context, String packageName, String type, BasicPushStatus status, String value) {
        Intent intent = new Intent().putExtra(EXTRA_TYPE, type).putExtra(EXTRA_CODE, status.getCode())
                .putExtra(EXTRA_MESSAGE, status.getMessage()).putExtra(EXTRA_VALUE, value);
        MzSystemUtils.sendMessageFromBroadcast(context, intent, ACTION_STATUS, packageName);
    }

    public static void sendRegisterStatus(Context context, String packageName, RegisterStatus status) {
        // A register result carries the push id as its value, and an alias result below carries
        // the alias.
        send(context, packageName, "register", status, status.getPushId());
    }

    public static void sendSubAliasStatus(Context context, String packageName, SubAliasStatus status) {
        send(context, packageName, "alias", status, status.getAlias());
    }
}
