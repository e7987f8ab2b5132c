/*
 * Fills a SparseArray, keyed by the HmsScanBase scan-type constants, with one decoded string per
 * barcode symbology, plus an entry for FORMAT_UNKNOWN. Every entry is put in the constructor, so
 * each new instance is fully populated. Looking up a key that was never put returns null, as
 * SparseArray.get does.
 */
package com.huawei.hms.scankit.decode;

import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScanBase;

/**
 * A SparseArray that maps each scan type to a string value.
 */
final class ScanTypeMap extends SparseArray<String> {

    ScanTypeMap() {
        put(HmsScanBase.AZTEC_SCAN_TYPE, StringDecoder.decode("").intern());
        put(HmsScanBase.CODABAR_SCAN_TYPE, StringDecoder.decode("").intern());
        put(HmsScanBase.CODE39_SCAN_TYPE, StringDecoder.decode("").intern());
        put(HmsScanBase.CODE93_SCAN_TYPE, StringDecoder.decode("").intern());
        put(HmsScanBase.CODE128_SCAN_TYPE, StringDecoder.decode("").intern());
        put(HmsScanBase.DATAMATRIX_SCAN_TYPE, StringDecoder.decode("").intern());
        put(HmsScanBase.EAN8_SCAN_TYPE, StringDecoder.decode("").intern());
        put(HmsScanBase.EAN13_SCAN_TYPE, StringDecoder.decode("").intern());
        put(HmsScanBase.ITF14_SCAN_TYPE, StringDecoder.decode("").intern());
        put(HmsScanBase.PDF417_SCAN_TYPE, StringDecoder.decode("").intern());
        put(HmsScanBase.QRCODE_SCAN_TYPE, StringDecoder.decode("").intern());
        put(HmsScanBase.UPCCODE_A_SCAN_TYPE, StringDecoder.decode("").intern());
        put(HmsScanBase.UPCCODE_E_SCAN_TYPE, StringDecoder.decode("").intern());

        // FORMAT_UNKNOWN is given FormatDefaults.emptyMetaValue, so an unknown-format lookup
        // returns that value instead of null.
        put(HmsScanBase.FORMAT_UNKNOWN, FormatDefaults.emptyMetaValue);
    }
}
