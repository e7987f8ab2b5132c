package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.updatesdk.b.d.e;

import java.io.File;

/** Hands a downloaded update package to the system installer and reports the hand-over. */
public class PackageInstallerActivity extends Activity {
    /** The extras the launcher puts: the package's path and the caller's extra. */
    public static final String EXTRA_PATH = "install_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (path == null) {
            e.a(4, -10003);
        } else {
            Intent install = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive")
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
