/*
 * Static helpers for configuration loading: choosing a route policy from a region code with a URL
 * fallback, reading a stream into a string, prefixing paths and map keys, closing quietly, and
 * copying a reader into a writer. The stream and reader helpers chain: the stream overload wraps
 * the stream in a reader and copies it, in 4096-char chunks, into a `StringWriter`. None of them
 * closes what it is given except the `Closeable` overload.
 */
package com.huawei.agconnect.config.a;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.agconnect.AGCRoutePolicy;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public final class j {

    /**
     * resolve the route policy from a region code, else from the url
     * @param path region code
     * @param url url
     * @return AGCRoutePolicy
     */
    public static AGCRoutePolicy a(String path, String url) {
        // A null region code skips straight to the URL checks.
        if (path != null) {
            // the hash code narrows the candidates before the comparison
            switch (path.hashCode()) {
                case 2155:
                    if (path.equals(StringDecoder._se_v1("").intern())) {
                        return AGCRoutePolicy.CHINA;
                    }
                    break;
                case 2177:
                    if (path.equals(StringDecoder._se_v1("").intern())) {
                        return AGCRoutePolicy.GERMANY;
                    }
                    break;
                case 2627:
                    if (path.equals(StringDecoder._se_v1("").intern())) {
                        return AGCRoutePolicy.RUSSIA;
                    }
                    break;
                case 2644:
                    if (path.equals(StringDecoder._se_v1("").intern())) {
                        return AGCRoutePolicy.SINGAPORE;
                    }
                    break;
                default:
                    break;
            }
        }

        // The checks run in order and the first match wins, so a URL containing several markers
        // resolves to the earliest one tested.
        if (url != null) {
            if (url.contains(StringDecoder._se_v1("").intern())) {
                return AGCRoutePolicy.CHINA;
            }
            if (url.contains(StringDecoder._se_v1("").intern())) {
                return AGCRoutePolicy.GERMANY;
            }
            if (url.contains(StringDecoder._se_v1("").intern())) {
                return AGCRoutePolicy.RUSSIA;
            }
            if (url.contains(StringDecoder._se_v1("").intern())) {
                return AGCRoutePolicy.SINGAPORE;
            }
        }
        // Reached when both arguments are null or nothing matched.
        return AGCRoutePolicy.UNKNOWN;
    }

    /**
     * The stream is not closed here; the caller still owns it. An unknown charset name throws
     * `UnsupportedEncodingException`.
     */
    public static String a(InputStream ss, String charset) throws UnsupportedEncodingException, IOException {
        StringWriter writer = new StringWriter();
        a(new InputStreamReader(ss, charset), writer);
        return writer.toString();
    }

    // strips the leading '/' characters and puts the prefix in front
    public static String a(String path) {
        // For "//a/b" the loop stops at position 2, giving the prefix plus "a/b"; an empty path
        // yields just the prefix. A null path throws `NullPointerException`.
        int position = 0;
        while (position < path.length() && path.charAt(position) == '/') {
            ++position;
        }
        return StringDecoder._se_v1("").intern() + path.substring(position);
    }

    /**
     * Keys that differ only in leading slashes, such as "/x" and "x", map to the same new key, so
     * the entry iterated last wins.
     */
    public static Map<String, String> a(Map<String, String> data) {
        Map<String, String> mapData = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            mapData.put(a(entry.getKey()), entry.getValue());
        }
        return mapData;
    }

    /**
     * A null argument is ignored, and an `IOException` from close is logged and swallowed.
     */
    public static void a(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ex) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    public static void a(Reader reader, Writer writer) throws IOException {
        a(reader, writer, new char[1024 * 4]);
    }

    public static void a(Reader reader, Writer writer, char[] buffer) throws IOException {
        int n;
        // The loop runs until `read` returns -1, writing only the `n` chars filled on each pass.
        // The writer is neither flushed nor closed.
        while (-1 != (n = reader.read(buffer))) {
            writer.write(buffer, 0, n);
        }
    }
}
