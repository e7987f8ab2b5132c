package com.huawei.hms.scankit.aiscan.common;

/** A barcode found whose content broke its format's rules (checksum, characters). */
public class DecodeException extends BarcodeException {
    private static final DecodeException INSTANCE = new DecodeException();

    private DecodeException() {
        super("barcode content invalid");
    }

    public static DecodeException getInstance() {
        return INSTANCE;
    }
}
