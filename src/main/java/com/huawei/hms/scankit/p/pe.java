/*
 * Holds the parts of one QR encoding: mode, error-correction level, version, module matrix and an
 * integer d that starts at -1. Overloaded setters fill the parts, only the mode can be read back,
 * and toString prints them together.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;
import com.huawei.hms.scankit.decode.ByteMatrix;

public final class pe {
    private ErrorCorrectionLevel b;
    private ByteMatrix c;
    private int d;
    private Mode e;
    private Version a;

    /**
     * Accepts only 0 through 7; negative values and 8 or more give false.
     */
    public static boolean a(int maskPattern) {
        return maskPattern >= 0 && maskPattern < 8;
    }

    public pe() {
        // d stays -1 until b(int) stores a value.
        this.d = -1;
    }

    public Mode a() {
        return this.e;
    }

    public void a(Mode ecLevel) {
        this.e = ecLevel;
    }

    public void a(ErrorCorrectionLevel mode) {
        this.b = mode;
    }

    public void a(Version version) {
        this.a = version;
    }

    public void a(ByteMatrix matrix) {
        this.c = matrix;
    }

    public void b(int value) {
        this.d = value;
    }

    @Override
    public String toString() {
        // 200 is only the initial buffer capacity; fields print in the order a, b, c, d between
        // fixed strings from StringDecoder, and null fields appear as the text null.
        return new StringBuilder(200).append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern()).append(this.a).append(StringDecoder._se_v1("").intern()).append(this.b).append(StringDecoder._se_v1("").intern()).append(this.c).append(StringDecoder._se_v1("").intern()).append(this.d).append(StringDecoder._se_v1("").intern()).toString();
    }
}
