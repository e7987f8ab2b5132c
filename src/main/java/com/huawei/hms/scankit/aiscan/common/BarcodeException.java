package com.huawei.hms.scankit.aiscan.common;

/** A barcode that could not be found or read; unchecked, and shared without a stack trace as readers throw it often. */
public class BarcodeException extends RuntimeException {
    private static final BarcodeException INSTANCE = new BarcodeException("barcode not read");

    protected BarcodeException(String message) {
        super(message, null, false, false);
    }

    public static BarcodeException getInstance() {
        return INSTANCE;
    }

    /** No barcode was found. */
    public static BarcodeException notFound() {
        return INSTANCE;
    }

    /** A barcode was found and could not be read. */
    public static BarcodeException create() {
        return INSTANCE;
    }
}
