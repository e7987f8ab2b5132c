package com.huawei.hms.hmsscankit;

/** A barcode that could not be drawn. */
public class WriterException extends Exception {
    public WriterException(String message) {
        super(message);
    }

    /** A barcode of {@code format} that could not be drawn. */
    public WriterException(String message, String format) {
        super(format + ": " + message);
    }
}
