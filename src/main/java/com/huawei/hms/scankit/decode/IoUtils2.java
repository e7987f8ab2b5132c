/*
 * Static helpers for reading and writing whole files and streams as text, for closing streams and
 * HTTP connections while logging failures instead of throwing them, and for compressing bytes with
 * Deflater. The readers, the writer and deflate release their streams through closeQuietly or
 * closeStreamQuietly, which accept null.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.Hae80890c;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.zip.Deflater;

public final class IoUtils2 {
    /**
     * Reads the whole file into a growing byte array and decodes it with a fixed charset; a
     * missing or unreadable file is logged and yields an empty string rather than an exception.
     */
    public static String readFileText(File file) {
        byte[] bytes;
        String tag = Hae80890c._se_v1("").intern();
        FileInputStream fileInputStream = null;
        try {
            try {
                fileInputStream = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int i = 0;
                while (true) {
                    byte[] chunk = new byte[1024];
                    int read = fileInputStream.read(chunk);
                    if (read == -1) {
                        break;
                    } else if (read > 0) {
                        if (buffer.length - i >= read) {
                            System.arraycopy(chunk, 0, buffer, i, read);
                        } else {
                            // grow to twice the needed size
                            byte[] grown = new byte[(buffer.length + read) << 1];
                            // For example, with a 1024-byte buffer holding 1000 bytes and a
                            // 100-byte read, only 24 bytes are free, so the new array has (1024 +
                            // 100) * 2 = 2248 bytes and gets the old 1000 bytes and then the
                            // chunk.
                            System.arraycopy(buffer, 0, grown, 0, i);
                            System.arraycopy(chunk, 0, grown, i, read);
                            buffer = grown;
                        }
                        i += read;
                    }
                }
                // An empty file returns here without decoding.
                if (i == 0) {
                    return "";
                }
                if (i <= 0) {
                    bytes = new byte[0];
                } else {
                    bytes = Arrays.copyOf(buffer, i);
                }
                return new String(bytes, Hae80890c._se_v1("").intern());
            } catch (FileNotFoundException e) {
                Logger2.error(tag, Hae80890c._se_v1("").intern());
                return "";
            } catch (IOException e) {
                Logger2.error(tag, Hae80890c._se_v1("").intern());
                return "";
            }
        } finally {
            // Runs on every path, including when the constructor threw and the stream is still
            // null.
            closeQuietly(fileInputStream);
        }
    }

    /**
     * Reads until end of stream and decodes with a fixed charset. Read errors propagate to the
     * caller, and only the internal buffer is closed, so the caller still owns and must close
     * inputStream.
     */
    public static String readStreamText(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            return outputStream.toString(Hae80890c._se_v1("").intern());
        } finally {
            closeQuietly(outputStream);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger2.error(Hae80890c._se_v1("").intern(), Hae80890c._se_v1("").intern());
            }
        }
    }

    /**
     * Replaces the file contents with str encoded in a fixed charset, since FileOutputStream
     * truncates an existing file; open and write failures are only logged.
     */
    public static void writeFileText(File file, String str) {
        String message;
        String tag = Hae80890c._se_v1("").intern();
        FileOutputStream fileOutputStream = null;
        try {
            try {
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(str.getBytes(Hae80890c._se_v1("").intern()));
                fileOutputStream.flush();
            } catch (FileNotFoundException e) {
                message = Hae80890c._se_v1("").intern();
                Logger2.error(tag, message);
            } catch (IOException e) {
                message = Hae80890c._se_v1("").intern();
                Logger2.error(tag, message);
            }
        } finally {
            closeQuietly(fileOutputStream);
        }
    }

    public static void closeStreamQuietly(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                Logger2.error(Hae80890c._se_v1("").intern(), Hae80890c._se_v1("").intern());
            }
        }
    }

    public static void disconnectQuietly(HttpURLConnection httpURLConnection) {
        String tag = Hae80890c._se_v1("").intern();
        try {
            // Closing the input stream is wrapped on its own, so a failure there is logged and
            // disconnect still runs.
            httpURLConnection.getInputStream().close();
        } catch (Exception e) {
            Logger2.error(tag, Hae80890c._se_v1("").intern());
        }
        httpURLConnection.disconnect();
        Logger2.info(tag, Hae80890c._se_v1("").intern());
    }

    /**
     * Compresses the whole input in one pass: finish marks the end of input, then each deflate
     * call fills up to 1024 bytes of the buffer until the stream is finished.
     */
    public static byte[] deflate(byte[] input) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Deflater deflater = new Deflater();
        deflater.setInput(input);
        deflater.finish();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            byteArrayOutputStream.write(buffer, 0, deflater.deflate(buffer));
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // end releases the memory the Deflater holds outside the Java heap.
        deflater.end();
        closeStreamQuietly(byteArrayOutputStream);
        return byteArray;
    }
}
