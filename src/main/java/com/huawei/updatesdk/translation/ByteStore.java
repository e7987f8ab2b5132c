/*
 * Gathers bytes in a growable array and turns them into text, and also offers a static
 * uppercase-hex encoder. HttpClient appends each read chunk and calls asString() once at the end.
 */
package com.huawei.updatesdk.translation;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;

public class ByteStore {
    private byte[] data = new byte[1024];
    private int initialSize = 1024;
    private int size = 0;

    /**
     * Each byte becomes two digits, high nibble first, so 0x3F gives "3F". The & 15 strips the
     * sign-extended bits that >>> leaves for negative bytes.
     */
    public static String toHex(byte[] data) {
        char[] DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] buffer = new char[(data.length * 2)];
        int c = 0;
        for (byte b : data) {
            int c2 = c + 1;
            buffer[c] = DIGITS[(b >>> 4) & 15];
            c = c2 + 1;
            buffer[c2] = DIGITS[b & 15];
        }
        return String.valueOf(buffer);
    }

    public String asString() {
        // Returns null rather than an empty string when nothing was appended. It also returns null
        // if the encoding is unsupported.
        if (this.size <= 0) {
            return null;
        }
        String r = null;
        try {
            return new String(this.data, 0, this.size, StringDecoder.decode("").intern());
        } catch (UnsupportedEncodingException e) {
            return r;
        }
    }

    public void append(byte[] buffer, int len) {
        if (len > 0) {
            if (this.data.length - this.size < len) {
                // Grow to twice the required capacity
                byte[] allocate = new byte[((this.data.length + len) << 1)];
                System.arraycopy(this.data, 0, allocate, 0, this.size);
                System.arraycopy(buffer, 0, allocate, this.size, len);
                this.data = allocate;
            } else {
                System.arraycopy(buffer, 0, this.data, this.size, len);
            }
            this.size += len;
        }
    }
}
