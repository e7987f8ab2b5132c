package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.vivo.push.util.PackageUtils;

import java.util.List;

/** A channel to one service of the push service's package, named by its action. */
public final class PushChannelManager {
    private final Context context;
    private final String action;

    private PushChannelManager(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    public static PushChannelManager getInstance(Context context, String action) {
        return new PushChannelManager(context, action);
    }

    private Intent intent() {
        return new Intent(action).setPackage(PackageUtils.getPushPackageName(context));
    }

    /** Whether the push service's package has a service for the channel's action. */
    public boolean isAvailable() {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent(), 0);
        return services != null && !services.isEmpty();
    }

    public boolean sendMessage(Bundle bundle) {
        try {
            return context.startService(intent().putExtras(bundle)) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
