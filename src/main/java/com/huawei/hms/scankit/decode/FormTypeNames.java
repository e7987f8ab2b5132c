/*
 * Lookup table, built in its constructor, from HmsScan form-type constants to name strings from
 * StringDecoder, with -1 mapped to FormatDefaults.emptyVersionValue. Being a SparseArray, a later
 * put with a key already present replaces the earlier value.
 */
package com.huawei.hms.scankit.decode;

import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;

final class FormTypeNames extends SparseArray<String> {
  FormTypeNames() {

    put(HmsScan.ARTICLE_NUMBER_FORM, StringDecoder._se_v1("").intern());

    put(HmsScan.EMAIL_CONTENT_FORM, StringDecoder._se_v1("").intern());

    put(HmsScan.TEL_PHONE_NUMBER_FORM, StringDecoder._se_v1("").intern());

    put(HmsScan.PURE_TEXT_FORM, StringDecoder._se_v1("").intern());

    put(HmsScan.SMS_FORM, StringDecoder._se_v1("").intern());

    put(HmsScan.URL_FORM, StringDecoder._se_v1("").intern());

    put(HmsScan.WIFI_CONNECT_INFO_FORM, StringDecoder._se_v1("").intern());

    put(HmsScan.EVENT_INFO_FORM, StringDecoder._se_v1("").intern());

    put(HmsScan.CONTACT_DETAIL_FORM, StringDecoder._se_v1("").intern());

    put(HmsScan.DRIVER_INFO_FORM, StringDecoder._se_v1("").intern());

    put(HmsScan.LOCATION_COORDINATE_FORM, StringDecoder._se_v1("").intern());

    put(HmsScan.ISBN_NUMBER_FORM, StringDecoder._se_v1("").intern());

    // Key -1 gives lookups a defined value for a form type outside the listed constants.
    put(-1, FormatDefaults.emptyVersionValue);
  }
}
