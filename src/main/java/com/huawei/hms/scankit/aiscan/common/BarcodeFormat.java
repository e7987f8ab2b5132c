package com.huawei.hms.scankit.aiscan.common;

/** The barcode formats, under their short names, with the long names as aliases. */
public enum BarcodeFormat {
    a, b, c, d, e, f, g, h, i, j, k, l, m, n;

    public static final BarcodeFormat AZTEC = a;
    public static final BarcodeFormat CODABAR = b;
    public static final BarcodeFormat CODE_39 = c;
    public static final BarcodeFormat CODE_93 = d;
    public static final BarcodeFormat CODE_128 = e;
    public static final BarcodeFormat DATA_MATRIX = f;
    public static final BarcodeFormat EAN_8 = g;
    public static final BarcodeFormat EAN_13 = h;
    public static final BarcodeFormat ITF = i;
    public static final BarcodeFormat PDF_417 = j;
    public static final BarcodeFormat QR_CODE = k;
    public static final BarcodeFormat UPC_A = l;
    public static final BarcodeFormat UPC_E = m;
    /** The 2- or 5-digit add-on of an EAN/UPC code. */
    public static final BarcodeFormat EAN_EXTENSION = n;
}
