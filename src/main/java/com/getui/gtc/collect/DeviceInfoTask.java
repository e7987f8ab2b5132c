package com.getui.gtc.collect;

import android.content.Context;
import android.content.pm.PackageInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.GtcIdManager;
import com.getui.gtc.net.ServerReporter;
import com.getui.gtc.request.RequestHelper;
import com.getui.gtc.storage.SdkConfigHolder;
import com.getui.gtc.storage.SdkConfigStore;
import com.getui.gtc.util.log.DebugLog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class DeviceInfoTask implements PeriodicTask {
    private boolean enabled = true;

    private long intervalMillis = 1000 * 60 * 60 * 12L;

    private String deviceInfo;

    // Collects values from optional classes via reflection; classes or methods that are missing are skipped.
    private static String readReflectedValues() {
        final String valueGetterName = StringDecoder._se_v1("").intern();
        final String instanceGetterName = StringDecoder._se_v1("").intern();
        final StringBuilder sb = new StringBuilder();

        final String prefix = StringDecoder._se_v1("").intern();
        sb.append(prefix);
        final String joinChar = StringDecoder._se_v1("").intern();
        sb.append(joinChar);

        try {
            final Class<?> providerClass = Class.forName(StringDecoder._se_v1("").intern());
            final Method impl = providerClass.getDeclaredMethod(instanceGetterName);
            impl.setAccessible(true);
            final Object instance = impl.invoke(null);
            final Method valueMethod = providerClass.getDeclaredMethod(valueGetterName, Context.class);
            valueMethod.setAccessible(true);

            String value = (String) valueMethod.invoke(instance, GtcProvider.context());
            final String valuePrefix = StringDecoder._se_v1("").intern();
            sb.append(valuePrefix).append(String.valueOf(value)).append(joinChar);
        } catch (Throwable e) {
        }

        try {
            final Class<?> providerClass = Class.forName(StringDecoder._se_v1("").intern());
            final Method impl = providerClass.getDeclaredMethod(instanceGetterName);
            impl.setAccessible(true);
            final Object instance = impl.invoke(null);
            final String otherGetterName = StringDecoder._se_v1("").intern();
            final Method valueMethod = providerClass.getDeclaredMethod(otherGetterName);
            valueMethod.setAccessible(true);

            String value = (String) valueMethod.invoke(instance);
            sb.append(value).append(joinChar);
        } catch (Throwable e) {
        }

        try {
            final Class<?> providerClass = Class.forName(StringDecoder._se_v1("").intern());
            final Method impl = providerClass.getDeclaredMethod(instanceGetterName);
            impl.setAccessible(true);
            final Object instance = impl.invoke(null);
            final Method valueMethod = providerClass.getDeclaredMethod(valueGetterName);
            valueMethod.setAccessible(true);

            final String value = (String) valueMethod.invoke(instance);
            sb.append(value).append(joinChar);
        } catch (Throwable e) {
        }

        try {
            final Class<?> providerClass = Class.forName(StringDecoder._se_v1("").intern());
            final Method impl = providerClass.getDeclaredMethod(instanceGetterName);
            impl.setAccessible(true);
            final Object instance = impl.invoke(null);
            final Method valueMethod = providerClass.getDeclaredMethod(valueGetterName);
            valueMethod.setAccessible(true);

            final String value = (String) valueMethod.invoke(instance);
            sb.append(value).append(joinChar);
        } catch (Throwable e) {
        }

        try {
            final Class<?> providerClass = Class.forName(StringDecoder._se_v1("").intern());
            final Method impl = providerClass.getDeclaredMethod(instanceGetterName);
            impl.setAccessible(true);
            final Object instance = impl.invoke(null);
            final Method valueMethod = providerClass.getDeclaredMethod(valueGetterName);
            valueMethod.setAccessible(true);

            final String value = (String) valueMethod.invoke(instance);
            sb.append(value).append(joinChar);
        } catch (Throwable e) {
        }

        try {
            final Class<?> providerClass = Class.forName(StringDecoder._se_v1("").intern());
            final Method impl = providerClass.getDeclaredMethod(instanceGetterName);
            impl.setAccessible(true);
            final Object instance = impl.invoke(null);
            final Method valueMethod = providerClass.getDeclaredMethod(valueGetterName);
            valueMethod.setAccessible(true);

            final String value = (String) valueMethod.invoke(instance);
            sb.append(value).append(joinChar);
        } catch (Throwable e) {
        }

        try {
            final Class<?> staticClass = Class.forName(StringDecoder._se_v1("").intern());
            final Method staticMethod = staticClass.getDeclaredMethod(valueGetterName);
            staticMethod.setAccessible(true);

            final String value = (String) staticMethod.invoke(null);
            sb.append(value).append(joinChar);
        } catch (Throwable e) {
        }

        String res = sb.toString();
        if (res.endsWith(joinChar)) {
            res = res.substring(0, res.length() - 1);
        }
        return res;
    }

    @Override
    public final void run() {
        String intervalKey = StringDecoder._se_v1("").intern();
        String enabledKey = StringDecoder._se_v1("").intern();

        Map<String, String> cloudProps = RequestHelper.requestConfig(null);
        if (cloudProps != null && cloudProps.size() > 0) {
            try {
                if (cloudProps.containsKey(enabledKey)) {
                    this.enabled = Boolean.parseBoolean(cloudProps.get(enabledKey));
                }
            } catch (final Exception e) {
                DebugLog.error(e);
            }
            try {
                if (cloudProps.containsKey(intervalKey)) {
                    this.intervalMillis = 1000L * Long.parseLong(cloudProps.get(intervalKey));
                }
            } catch (final Exception e) {
                DebugLog.error(e);
            }
        }
        if (!this.enabled) {
            DebugLog.info(StringDecoder._se_v1("").intern());
            return;
        }

        final Locale locale = Locale.CHINA;
        final String format = StringDecoder._se_v1("").intern();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, locale);
        final String packageName = GtcProvider.context().getPackageName();
        String appVersion = "";
        String appVersionCode = "";
        try {
            final PackageInfo packageInfo = GtcProvider.context().getPackageManager().getPackageInfo(packageName, 0);
            appVersion = packageInfo.versionName;
            appVersionCode = String.valueOf(packageInfo.versionCode);
        } catch (final Throwable e) {
            DebugLog.error(e);
        }

        final String currentDate = TaskScheduler.sanitize(simpleDateFormat.format(new Date()));
        final String field = StringDecoder._se_v1("").intern();

        final String deviceInfo = currentDate + field +
                TaskScheduler.sanitize(GtcIdManager.clientId) + field +
                TaskScheduler.sanitize(GtcIdManager.appId) + field +
                TaskScheduler.sanitize(GtcProvider.context().getPackageName()) + field +
                TaskScheduler.sanitize(appVersion) + field +
                TaskScheduler.sanitize(appVersionCode) +
                StringDecoder._se_v1("").intern() +
                TaskScheduler.sanitize(DeviceInfoTask.readReflectedValues());

        this.deviceInfo = deviceInfo;

        try {
            final long currentTimeMillis = System.currentTimeMillis();
            final SdkConfigStore store = SdkConfigHolder.Holder.get().store;
            final long lastReportTime = store.lastDeviceInfoTime;
            if (currentTimeMillis - lastReportTime < this.intervalMillis) {
                return;
            }

            ServerReporter.sendReport(this.deviceInfo, 302);
            if (store.update(15, currentTimeMillis)) {
                store.lastDeviceInfoTime = currentTimeMillis;
            }
        } catch (final Exception e) {
            final String catchInfo = StringDecoder._se_v1("").intern();
            DebugLog.warn(catchInfo + e.toString());
        }
    }
}
