package com.huawei.hms.scankit.decode;

/** A 1-D writer whose modules come from {@link #encodeContents(String)}. */
public abstract class BaseWriter extends OneDimensionalWriter {
    @Override
    public boolean[] encode(String contents) {
        return encodeContents(contents);
    }

    public abstract boolean[] encodeContents(String contents);
}
