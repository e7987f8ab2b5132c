package com.huawei.hms.scankit.decode;

/** A text cipher keyed by a hex key: decrypt a hex "IV + cipher text", or encrypt bytes or a text into one. */
interface StringDecryptor {
    String decrypt(String key, String text);

    String decrypt(String key, byte[] data);

    String decryptText(String key, String text);
}
