package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.b.d.e;

import java.io.File;

/** Hands a downloaded update package to the system installer and reports the hand-over. */
public class PackageInstallerActivity extends Activity {
    /** The key the launcher ({@link e}) puts the package's path under (and the caller's extra: one hidden key). */
    public static final String EXTRA_PATH = StringDecoder._se_v1("").intern();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (path == null) {
            e.a(4, -10003);
        } else {
            Intent install = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(PackageFileProvider.uriFor(this, new File(path)), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(install);
                e.a(5, 0);
            } catch (android.content.ActivityNotFoundException notFound) {
                e.a(4, -10002);
            }
        }
        finish();
    }
}
