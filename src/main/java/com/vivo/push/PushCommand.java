package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

/**
 * A command between the app and the push service. Its type and sending package travel under
 * {@link #KEY_COMMAND} and {@link #KEY_PACKAGE}; each command writes its own fields in encode.
 */
public abstract class PushCommand {
    public static final String KEY_COMMAND = "command";
    public static final String KEY_PACKAGE = "package";

    private final int commandType;
    private String packageName;

    public PushCommand(int commandType) {
        this.commandType = commandType;
    }

    protected abstract void encode(PushPayload payload);

    protected abstract void decode(PushPayload payload);

    public boolean isSupported() {
        return false;
    }

    public final int getCommandType() {
        return commandType;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** Commands of type 2000 and above go from the app to the push service. */
    public final boolean isServerSide() {
        return commandType >= 2000;
    }

    public final void writePayload(PushPayload payload) {
        payload.putInt(KEY_COMMAND, commandType);
        payload.putString(KEY_PACKAGE, packageName);
        encode(payload);
    }

    /** Reads the command's fields back from a payload that {@link #writePayload} wrote. */
    public final void readPayload(PushPayload payload) {
        packageName = payload.getString(KEY_PACKAGE);
        decode(payload);
    }

    public final void writeToIntent(Intent intent) {
        Bundle bundle = new Bundle();
        writePayload(new PushPayload(packageName, intent.getPackage(), bundle));
        intent.putExtras(bundle);
    }

    public final void writeToClientIntent(Intent intent) {
        writeToIntent(intent);
    }

    public final String describe() {
        return getClass().getSimpleName() + "(" + commandType + ", " + packageName + ")";
    }
}
