/*
 * Opens connections to the route server with 10-second timeouts and no caching, and only for HTTPS
 * URLs.
 */
package com.huawei.hms.framework.network.grs.http.connection;

import android.content.Context;

import com.huawei.hms.framework.common.Logger;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/** Opens the route server's HTTPS connections; any other scheme is refused. */
public final class ConnectionHelper {
    static final int TIMEOUT_MS = 10000;

    private ConnectionHelper() {
    }

    public static HttpsURLConnection createConnection(String url, Context context, String bizKey) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        // An http URL gives a plain HttpURLConnection, so the method returns null and callers must
        // check for it.
        if (!(connection instanceof HttpsURLConnection)) {
            Logger.w("ConnectionHelper", "not https: " + bizKey);
            return null;
        }
        // openConnection does not connect yet, so these settings take effect before the first
        // connect.
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
        return (HttpsURLConnection) connection;
    }
}
