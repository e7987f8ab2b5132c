/*
 * Resolves the push service and activity classes by loading fixed class names. When a class cannot
 * be found it falls back to Object. It also reads the service's declared name through the package
 * manager. One shared resolver sits in an atomic reference that Holder reads, so the reference can
 * be set to another resolver and every later getInstance call returns that one.
 */
package com.igexin.push.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.concurrent.atomic.AtomicReference;

/** Finds the push service and activity classes the app declares. */
public final class ComponentResolver {
    public static final AtomicReference<ComponentResolver> holder = new AtomicReference<>(new ComponentResolver());

    public static final class Holder {
        private Holder() {
        }

        public static ComponentResolver getInstance() {
            return holder.get();
        }
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A class that cannot be found gives Object.class instead of null, so callers get a
            // class they can compare against.
            return Object.class;
        }
    }

    public Class<?> resolveService(Context context) {
        return load(CoreConstants.DEFAULT_SERVICE_CLASS);
    }

    public Class<?> getActivityClass(Context context) {
        return load(CoreConstants.defaultActivityName);
    }

    /** The name the app declares the push service under, or the default. */
    public static String resolveName(Context context) {
        try {
            // The lookup uses the default class name in this app's package, and the declared name
            // comes back from the service info.
            ServiceInfo info = context.getPackageManager().getServiceInfo(
                    new ComponentName(context, CoreConstants.DEFAULT_SERVICE_CLASS), 0);
            return info.name;
        } catch (PackageManager.NameNotFoundException e) {
            // A service the manifest does not declare falls back to the default name, so
            // getComponentInfo still builds a "package/name" string.
            return CoreConstants.DEFAULT_SERVICE_CLASS;
        }
    }

    public static String getComponentInfo(Context context) {
        return context.getPackageName() + "/" + resolveName(context);
    }
}
