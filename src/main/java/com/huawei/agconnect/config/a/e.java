package com.huawei.agconnect.config.a;

/** Hex text to bytes, for the config's key parts and encrypted values. */
final class e {
    private e() {
    }

    static byte[] a(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int index = 0; index < bytes.length; index++) {
            bytes[index] = (byte) Integer.parseInt(hex.substring(2 * index, 2 * index + 2), 16);
        }
        return bytes;
    }
}
