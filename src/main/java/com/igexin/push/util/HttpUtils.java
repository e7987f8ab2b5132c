/*
 * Sends HTTP requests through HttpURLConnection and returns each response body as a byte array.
 * Request helpers build a URL-encoded query or body, or a multipart body with per-file content
 * types. Every request path opens its connection through openConnection, which sets the method,
 * the timeouts and three headers. Every path then reads the reply through readResponse and
 * disconnects in a finally block. Checked exceptions are rethrown unchecked through sneakyThrow,
 * and postData is the one public method.
 */
package com.igexin.push.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpUtils {
    public static final String EMPTY_TEXT = "";
    public static final String BLANK_TEXT = "";
    private static final String NO_TEXT = "";
    private static final String METHOD_GET = "GET";
    private static final String NIL_TEXT = "";
    private static final int TIMEOUT_MILLIS = 30000;

    /**
     * Decodes the whole stream with the given charset in 256-char chunks and returns it as one
     * String. The loop stops at the first read that returns 0 or -1. The raw stream is closed in
     * the finally block even when the charset is unsupported or a read fails.
     */
    private static String readStream(InputStream in, String charset) throws IOException {
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(in, charset));
            StringWriter out = new StringWriter();
            char[] buffer = new char[256];
            while (true) {
                int len = reader.read(buffer);
                if (len <= 0) {
                    break;
                }
                out.write(buffer, 0, len);
            }
            return out.toString();
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Splits the content type on a separator and trims each parameter. The first parameter that
     * starts with the prefix is split once, at its first delimiter. That parameter's trimmed value
     * is returned if it is non-empty. The search stops at that first match even when its value is
     * empty, so later parameters are never checked. A null or empty content type, or no match,
     * yields the default charset.
     */
    private static String parseCharset(String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            String[] params = contentType.split(StringDecoder._se_v1("").intern());
            for (String param : params) {
                param = param.trim();
                if (param.startsWith(StringDecoder._se_v1("").intern())) {
                    String[] parts = param.split(StringDecoder._se_v1("").intern(), 2);
                    if (parts.length == 2 && !TextUtils.isEmpty(parts[1])) {
                        return parts[1].trim();
                    }
                    break;
                }
            }
        }
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Returns null only for a null or empty map. Entries with an empty key or value are dropped,
     * so a map holding only such entries yields an empty string, not null. Only values are
     * URL-encoded with the charset; keys are appended as given. The pair separator goes in before
     * every kept pair except the first. An unsupported charset surfaces as an unchecked rethrow.
     */
    private static String buildQueryString(Map<String, String> params, String charset) {
        try {
            if (params == null || params.isEmpty()) {
                return null;
            }
            if (TextUtils.isEmpty(charset)) {
                charset = StringDecoder._se_v1("").intern();
            }
            StringBuilder query = new StringBuilder();
            boolean hasParam = false;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key)) {
                    if (!TextUtils.isEmpty(value)) {
                        if (hasParam) {
                            query.append(StringDecoder._se_v1("").intern());
                        } else {
                            hasParam = true;
                        }
                        query.append(key).append(StringDecoder._se_v1("").intern()).append(URLEncoder.encode(value, charset));
                    }
                }
            }
            return query.toString();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Output is enabled whatever the method. The 30000 ms timeouts set here are the defaults, and
     * every caller in this class overwrites them.
     */
    private static HttpURLConnection openConnection(URL url, String method, String contentType) {
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            conn.setRequestProperty(StringDecoder._se_v1("").intern(), contentType);
            // The header value is host, separator, port. When the URL has no explicit port,
            // getPort returns -1 and the protocol default is used instead, for example 443 for an
            // https URL.
            String host = url.getHost() + StringDecoder._se_v1("").intern() + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
            conn.setRequestProperty(StringDecoder._se_v1("").intern(), host);
            return conn;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Appends a query string to a URL. With an empty query, the parsed URL is returned unchanged.
     * Otherwise the separator depends on whether the URL already has a query, and it is skipped
     * when the URL already ends with it. A malformed URL is rethrown unchecked.
     */
    private static URL buildUrl(String url, String queryString) {
        try {
            URL urlObj = new URL(url);
            if (TextUtils.isEmpty(queryString)) {
                return urlObj;
            }
            String fullUrl;
            String separator;
            if (TextUtils.isEmpty(urlObj.getQuery())) {
                separator = StringDecoder._se_v1("").intern();
                if (!url.endsWith(separator)) {
                    fullUrl = new StringBuilder().append(url).append(separator).toString();
                } else {
                    fullUrl = url;
                }
            } else {
                separator = StringDecoder._se_v1("").intern();
                if (!url.endsWith(separator)) {
                    fullUrl = new StringBuilder().append(url).append(separator).toString();
                } else {
                    fullUrl = url;
                }
            }
            fullUrl += queryString;
            return new URL(fullUrl);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same as the two-argument form; a null query from an empty map leaves the URL unchanged.
     */
    private static URL buildUrl(String url, Map<String, String> params, String charset) {
        return buildUrl(url, buildQueryString(params, charset));
    }

    /**
     * Reads the stream to its end in 1024-byte chunks. Any Exception makes this return null
     * instead of throwing, so callers of readResponse can get null. Closing the buffered wrapper
     * also closes the wrapped stream.
     */
    private static byte[] readAllBytes(InputStream inputStream) {
        ByteArrayOutputStream output = null;
        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(inputStream);
            output = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int readBytes;
            while ((readBytes = input.read(buffer)) != -1) {
                output.write(buffer, 0, readBytes);
            }
            byte[] result = output.toByteArray();
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Joins a fixed prefix, the head, a middle separator and the tail, then encodes the result
     * with the charset. An unsupported charset throws.
     */
    private static byte[] encodeBody(String head, String tail, String charset) throws UnsupportedEncodingException {
        String body = StringDecoder._se_v1("").intern() + head + StringDecoder._se_v1("").intern() + tail;
        return body.getBytes(charset);
    }

    /**
     * Posts a ready-made body with the given content type. The body goes out in one write, and the
     * response is read inside the try, so the finally block closes the output and disconnects only
     * after the reply is fully read.
     */
    private static byte[] doRawPost(String url, String contentType, byte[] body, int connectTimeout, int readTimeout) {
        try {
            HttpURLConnection conn = null;
            OutputStream output = null;
            try {
                URL urlObj = new URL(url);
                conn = openConnection(urlObj, StringDecoder._se_v1("").intern(), contentType);
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                output = conn.getOutputStream();
                output.write(body);
                return readResponse(conn);
            } catch (IOException e) {
                throw e;
            } finally {
                if (output != null) {
                    output.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * URL-encoded post with the class's fixed charset.
     */
    private static byte[] post(String url, Map<String, String> params, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
        return postEncoded(url, params, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
    }

    /**
     * Opens a request with the parameters in the URL and reads the reply. The connection is
     * disconnected whether or not reading succeeds.
     */
    private static byte[] request(String url, Map<String, String> params, int connectTimeout, int readTimeout, String charset) {
        HttpURLConnection conn = null;
        try {
            conn = openRequest(url, params, connectTimeout, readTimeout, charset);
            return readResponse(conn);
        } catch (Exception e) {
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] postEncoded(String url, Map<String, String> params, String charset,
                                      int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
        // String.valueOf turns a null charset into the text "null" here rather than throwing.
        String contentType = StringDecoder._se_v1("").intern().concat(String.valueOf(charset));
        String query = buildQueryString(params, charset);
        // An empty or absent parameter map still sends a request, with a zero-length body.
        byte[] body = query == null ? new byte[0] : query.getBytes(charset);
        return doRawPost(url, contentType, body, connectTimeout, readTimeout);
    }

    private static byte[] postMultipart(String url, Map<String, String> params, Map<String, MediaFile> files,
                                        int connectTimeout, int readTimeout) throws IOException {
        // With no files, the request falls back to a plain URL-encoded post using the fixed
        // charset.
        if (files == null || files.isEmpty()) {
            return postEncoded(url, params, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
        }
        return writeMultipart(url, params, files, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
    }

    /**
     * Writes a multipart form body straight to the connection. Each part is preceded by the same
     * boundary line. The params map must be non-null, since its entry set is read without a check.
     * Parts go out in map iteration order, text fields first and files after.
     */
    private static byte[] writeMultipart(String url, Map<String, String> params, Map<String, MediaFile> files,
                                         String charset, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = null;
        OutputStream output = null;
        String boundaryPrefix = StringDecoder._se_v1("").intern();
        // The boundary is the current time in milliseconds. It is placed both in the Content-Type
        // header and around every part.
        String boundary = "" + System.currentTimeMillis();
        String contentType = new StringBuilder(StringDecoder._se_v1("").intern())
                .append(charset)
                .append(StringDecoder._se_v1("").intern())
                .append(boundary)
                .toString();
        try {
            URL urlObj = new URL(url);
            conn = openConnection(urlObj, StringDecoder._se_v1("").intern(), contentType);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            output = conn.getOutputStream();
            StringBuilder header = new StringBuilder();
            header.append(boundaryPrefix).append(boundary).append(StringDecoder._se_v1("").intern());
            // The boundary line is encoded once and reused before every part.
            byte[] headerBytes = header.toString().getBytes(charset);
            String partPrefix = StringDecoder._se_v1("").intern();
            Iterator<Map.Entry<String, String>> paramIter = params.entrySet().iterator();
            while (paramIter.hasNext()) {
                Map.Entry<String, String> param = paramIter.next();
                String name = param.getKey();
                String value = param.getValue();
                // Each text part is the part prefix, then the field name, a fixed separator and
                // the raw value, with no escaping.
                StringBuilder bodyBuilder = new StringBuilder(partPrefix);
                bodyBuilder.append(name)
                        .append(StringDecoder._se_v1("").intern())
                        .append(value);
                byte[] bodyBytes = bodyBuilder.toString().getBytes(charset);
                output.write(headerBytes);
                output.write(bodyBytes);
            }
            Iterator<Map.Entry<String, MediaFile>> fileIter = files.entrySet().iterator();
            while (fileIter.hasNext()) {
                Map.Entry<String, MediaFile> fileEntry = fileIter.next();
                MediaFile mediaFile = fileEntry.getValue();
                fileEntry.getKey();
                // A missing display name is filled from the file only if the file exists.
                // Otherwise it stays null and falls back to a default below.
                if (mediaFile.name == null) {
                    if (mediaFile.file != null && mediaFile.file.exists()) {
                        mediaFile.name = mediaFile.file.getName();
                    }
                }
                String fileName = mediaFile.name;
                // The content type is sniffed only when none was set, and the sniffed value is
                // stored on the MediaFile, so the file's bytes are read here and read again when
                // the part is written.
                if (mediaFile.type == null) {
                    byte[] fileData = mediaFile.getBytes();
                    String bmpType = StringDecoder._se_v1("").intern();
                    String pngType = StringDecoder._se_v1("").intern();
                    String gifType = StringDecoder._se_v1("").intern();
                    String jpegType = StringDecoder._se_v1("").intern();
                    // Detect the image type from the file's leading magic bytes
                    String mime = null;
                    // The checks read indexes up to 9, so at least 10 bytes are required. Shorter
                    // or null data leaves mime null. The branches are tested in order, and the
                    // first match wins.
                    if (fileData != null && fileData.length >= 10) {
                        if (fileData[0] == 71 && fileData[1] == 73 && fileData[2] == 70) {
                            mime = gifType;
                        } else if (fileData[1] == 80 && fileData[2] == 78 && fileData[3] == 71) {
                            mime = pngType;
                        } else if (fileData[6] == 74 && fileData[7] == 70 && fileData[8] == 73 && fileData[9] == 70) {
                            mime = jpegType;
                        } else if (fileData[0] == 66 && fileData[1] == 77) {
                            mime = bmpType;
                        }
                    }

                    // Maps the detected label to the content type written in the part header. Any
                    // unmatched or undetected file gets the final default type.
                    mediaFile.type =
                            jpegType.equals(mime) ?
                                    StringDecoder._se_v1("").intern() :
                                    gifType.equals(mime) ?
                                            StringDecoder._se_v1("").intern() :
                                            pngType.equals(mime) ?
                                                    StringDecoder._se_v1("").intern() :
                                                    bmpType.equals(mime) ?
                                                            StringDecoder._se_v1("").intern() :
                                                            StringDecoder._se_v1("").intern();
                }
                String mimeTypeStr = mediaFile.type;
                StringBuilder fileHeader = new StringBuilder();
                // An empty file name is replaced by a fixed fallback in the part header.
                fileHeader.append(partPrefix).append(StringDecoder._se_v1("").intern())
                        .append(StringDecoder._se_v1("").intern())
                        .append(TextUtils.isEmpty(fileName) ? StringDecoder._se_v1("").intern() : fileName)
                        .append(StringDecoder._se_v1("").intern())
                        .append(mimeTypeStr)
                        .append(StringDecoder._se_v1("").intern());
                byte[] fileHeaderBytes = fileHeader.toString().getBytes(charset);
                output.write(headerBytes);
                output.write(fileHeaderBytes);
                byte[] fileData = mediaFile.getBytes();
                // A file whose bytes are null still gets its header, but no content follows it.
                if (fileData != null) {
                    output.write(fileData);
                }
            }
            StringBuilder footer = new StringBuilder();
            // The closing boundary line ends the body; the response is read only after it is
            // written.
            footer.append(boundaryPrefix).append(boundary).append(StringDecoder._se_v1("").intern());
            byte[] footerBytes = footer.toString().getBytes(charset);
            output.write(footerBytes);
            return readResponse(conn);
        } catch (IOException e) {
            throw e;
        } finally {
            if (output != null) {
                output.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Posts raw bytes with a fixed content type. The 10000 ms connect and read timeouts replace
     * the 30000 ms defaults set in openConnection.
     */
    public static byte[] postData(String url, byte[] data) {
        String contentType = StringDecoder._se_v1("").intern();
        return doRawPost(url, contentType, data, 10000, 10000);
    }

    /**
     * A non-null error stream takes precedence over the normal input stream. Error text is turned
     * back into bytes with the platform default charset, not the charset parsed from the response.
     */
    private static byte[] readResponse(HttpURLConnection conn) {
        try {
            if (conn.getErrorStream() == null) {
                return readAllBytes(conn.getInputStream());
            } else {
                String errorMsg = readErrorResponse(conn);
                return errorMsg.getBytes();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads the error body in the charset from the response Content-Type. An empty body becomes an
     * IOException whose message is the status code, a separator and the status message.
     */
    private static String readErrorResponse(HttpURLConnection conn) throws IOException {
        String charset = parseCharset(conn.getContentType());
        String errorBody = readStream(conn.getErrorStream(), charset);
        if (TextUtils.isEmpty(errorBody)) {
            throw new IOException(conn.getResponseCode() + StringDecoder._se_v1("").intern() + conn.getResponseMessage());
        }
        return errorBody;
    }

    /**
     * Puts the URL-encoded parameters into the URL and sets a content type built from a fixed
     * prefix and the charset. The timeouts passed in replace the defaults.
     */
    private static HttpURLConnection openRequest(String url, Map<String, String> params,
                                                 int connectTimeout, int readTimeout, String charset) {
        StringBuilder contentType = new StringBuilder(StringDecoder._se_v1("").intern());
        contentType.append(charset);
        String queryString = buildQueryString(params, charset);
        URL urlObj = buildUrl(url, queryString);
        HttpURLConnection conn = openConnection(urlObj, StringDecoder._se_v1("").intern(), contentType.toString());
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        return conn;
    }

    /**
     * Builds a file-part header from fixed pieces, the name (or a fallback when it is empty) and
     * the MIME type, encoded with the charset.
     */
    private static byte[] buildMultipartHeader(String name, String mimeType, String charset) throws UnsupportedEncodingException {
        StringBuilder header = new StringBuilder();
        header.append(StringDecoder._se_v1("").intern())
                .append(StringDecoder._se_v1("").intern())
                .append(StringDecoder._se_v1("").intern())
                .append(TextUtils.isEmpty(name) ? StringDecoder._se_v1("").intern() : name)
                .append(StringDecoder._se_v1("").intern())
                .append(mimeType)
                .append(StringDecoder._se_v1("").intern());
        return header.toString().getBytes(charset);
    }

    /**
     * Fixes the charset and delegates to request.
     */
    private static byte[] get(String url, Map<String, String> params, int connectTimeout, int readTimeout) {
        String charset = StringDecoder._se_v1("").intern();
        return request(url, params, connectTimeout, readTimeout, charset);
    }

    /**
     * Follows the same path as request, with its own fixed charset, and disconnects after reading
     * whether or not reading succeeded.
     */
    private static byte[] fetch(String url, Map<String, String> params, int connectTimeout, int readTimeout) {
        String charset = StringDecoder._se_v1("").intern();
        HttpURLConnection conn = null;
        try {
            conn = openRequest(url, params, connectTimeout, readTimeout, charset);
            return readResponse(conn);
        } catch (Exception e) {
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so this cast is never checked and the original throwable passes
        // through unchanged. The RuntimeException return type lets callers write throw
        // sneakyThrow(t), so the compiler treats the call site as ending the method.
        throw (T) thrown;
    }
}
