package com.vivo.push.model;

/** The push service the app is registered with: its package, and whether it can take commands. */
public final class RegisterInfo {
    private final String packageName;
    private final boolean invalid;

    public RegisterInfo(String packageName, boolean invalid) {
        this.packageName = packageName;
        this.invalid = invalid;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isInvalid() {
        return invalid;
    }
}
