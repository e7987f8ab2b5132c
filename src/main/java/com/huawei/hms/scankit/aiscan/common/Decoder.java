package com.huawei.hms.scankit.aiscan.common;

import com.huawei.hms.scankit.decode.ScanBinarizer;

import java.util.Map;

/** Reads one kind of barcode from an image. */
public interface Decoder {
    DecodeResult decode(ScanBinarizer image, Map<DecodeHintType, ?> hints) throws BarcodeException;
}
