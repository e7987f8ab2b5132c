/*
 * Holds two constants whose text comes from Base64-decoding strings with flag 0 when the class
 * initializes.
 */
package com.getui.gtc.config;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

/**
 * 对字符串常量使用Base64编码存储
 *
 */

final public class EncodedConstants {

    public static final String decodedFirst = new String(Base64.decode(StringDecoder._se_v1("").intern(),0));
    public static final String decodedSecond = new String(Base64.decode(StringDecoder._se_v1("").intern(),0));
}
