package com.huawei.hms.scankit.p;

/** QR code, drawn by ZXing. */
final class he extends ZxingWriter {
    he() {
        super(new com.google.zxing.qrcode.QRCodeWriter(), com.google.zxing.BarcodeFormat.QR_CODE);
    }
}
