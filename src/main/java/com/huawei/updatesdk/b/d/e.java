/*
 * Reports install progress to listeners and starts the package installer activity for a downloaded
 * file. a(int, int) puts a status and a code into an Intent's extras, wraps the Intent and passes
 * it to the ListenerHub singleton. The install method first reports status 3. It then either
 * reports status 4 with a negative code or opens PackageInstallerActivity with the file path and
 * the extra string.
 */
package com.huawei.updatesdk.b.d;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.intent.IntentWrapper;
import com.huawei.updatesdk.internal.observer.ListenerHub;
import com.huawei.updatesdk.support.log.UpdateLog;

import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

public class e {

    /**
     * Both values go into one Bundle under two fixed keys, so each listener reads status and code
     * from the same event.
     */
    public static void a(int status, int code) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder._se_v1("").intern(), status);
        bundle.putInt(StringDecoder._se_v1("").intern(), code);
        intent.putExtras(bundle);
        IntentWrapper event = IntentWrapper.of(intent);
        ListenerHub.getInstance().notifyChanged(event);
    }

    public static void a(Context context, String filePath, String installExtra) {
        // Status 3 is sent before any check, so listeners see it even when the file then turns out
        // to be unusable.
        a(3, 1);
        File file = new File(filePath);
        String tag = StringDecoder._se_v1("").intern();
        // A missing path, a directory or a zero-length file each end here with code -10003, and no
        // activity is started.
        if (!(file.exists() && file.isFile() && file.length() > 0)) {
            UpdateLog.warn(tag, StringDecoder._se_v1("").intern() + filePath);
            a(4, -10003);
            return;
        }
        Intent intent = new Intent(context, PackageInstallerActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), filePath);
        intent.putExtra(StringDecoder._se_v1("").intern(), installExtra);
        // Only a non-Activity context gets the flags, since it has no task of its own to start the
        // activity in.
        if (!(context instanceof Activity)) {
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_MULTIPLE_TASK
            intent.setFlags(402653184);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException maps to code -10002; any other exception from
            // startActivity leaves this method.
            a(4, -10002);
            UpdateLog.error(tag, StringDecoder._se_v1("").intern(), e);
        }
    }
}
