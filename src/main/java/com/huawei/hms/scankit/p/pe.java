package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

public final class pe {
    private qc b;
    private zc c;
    private int d;
    private je e;
    private wc a;

    public static boolean a(int maskPattern) {
        return maskPattern >= 0 && maskPattern < 8;
    }

    public pe() {
        this.d = -1;
    }

    public je a() {
        return this.e;
    }

    public void a(je ecLevel) {
        this.e = ecLevel;
    }

    public void a(qc mode) {
        this.b = mode;
    }

    public void a(wc version) {
        this.a = version;
    }

    public void a(zc matrix) {
        this.c = matrix;
    }

    public void b(int value) {
        this.d = value;
    }

    @Override
    public String toString() {
        return new StringBuilder(200).append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern()).append(this.a).append(StringDecoder._se_v1("").intern()).append(this.b).append(StringDecoder._se_v1("").intern()).append(this.c).append(StringDecoder._se_v1("").intern()).append(this.d).append(StringDecoder._se_v1("").intern()).toString();
    }
}
