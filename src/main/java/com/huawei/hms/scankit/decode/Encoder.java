package com.huawei.hms.scankit.decode;

/** One DataMatrix encodation mode: writes codewords for the message from the context's position. */
interface Encoder {
    void encode(EncoderContext context);
}
