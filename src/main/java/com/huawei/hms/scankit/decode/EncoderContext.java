/*
 * Holds the state of one encoding run: the message as ISO-8859-1 characters, the growing codeword
 * buffer, the current position, the active mode and the chosen symbol size. Encoders read through
 * getCurrentChar and hasMore and move the package-visible position directly. They append with
 * writeChar or writeString and call ensureSymbolInfo so the symbol can hold the codewords written
 * so far. markIndex shortens the usable message from its end.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.charset.StandardCharsets;

final class EncoderContext {
    private PreviewSize symbolInfo;

    private final String message;

    private final StringBuilder codewords;

    private int encodingMode;

    private EcLevel shapeHint;

    int position;

    private int markIndex;

    private Dimension minSize;
    private Dimension maxSize;

    EncoderContext(String str) {
        // getBytes turns characters that cannot be encoded into '?'. A '?' whose source character
        // was not '?' therefore causes an IllegalArgumentException. Example: "é" becomes 0xE9 and
        // is kept, while "€" is rejected.
        byte[] bytes = str.getBytes(StandardCharsets.ISO_8859_1);
        int length = bytes.length;
        StringBuilder sb = new StringBuilder(length);
        int length2 = bytes.length;
        for (int i = 0; i < length2; i++) {
            char c2 = (char) (bytes[i] & 255);
            if (c2 != '?' || str.charAt(i) == '?') {
                sb.append(c2);
            } else {
                throw new IllegalArgumentException(StringDecoder.decode("").intern());
            }
        }
        this.message = sb.toString();
        this.shapeHint = EcLevel.DEFAULT;
        this.codewords = new StringBuilder(str.length());
        // -1 means that no mode has been chosen yet, and resetEncodingMode sets this value again.
        this.encodingMode = -1;
    }

    public char getCurrentChar() {
        return this.message.charAt(this.position);
    }

    public String getMessage() {
        return this.message;
    }

    public int getEncodingMode() {
        return this.encodingMode;
    }

    public void setEncodingMode(int i) {
        this.encodingMode = i;
    }

    public void resetEncodingMode() {
        this.encodingMode = -1;
    }

    public void writeChar(char c2) {
        this.codewords.append(c2);
    }

    public void writeString(String str) {
        this.codewords.append(str);
    }

    public boolean hasMore() {
        return this.position < getEffectiveLength();
    }

    public int getRemainingCount() {
        return getEffectiveLength() - this.position;
    }

    public StringBuilder getCodewords() {
        return this.codewords;
    }

    public int getCodewordCount() {
        return this.codewords.length();
    }

    public PreviewSize getSymbolInfo() {
        return this.symbolInfo;
    }

    public void updateSymbolInfo() {
        ensureSymbolInfo(getCodewordCount());
    }

    public void ensureSymbolInfo(int i) {
        // The current symbol is kept while i fits its capacity. Otherwise a new one is looked up
        // using the shape hint and the size bounds. Only clearSymbolInfo ever forces a fresh,
        // possibly smaller, choice.
        if (this.symbolInfo == null || i > this.symbolInfo.getCapacity()) {
            this.symbolInfo = PreviewSize.find(i, this.shapeHint, this.minSize, this.maxSize, true);
        }
    }

    public void clearSymbolInfo() {
        this.symbolInfo = null;
    }

    public void setDimensions(Dimension dimension, Dimension dimension2) {
        this.minSize = dimension;
        this.maxSize = dimension2;
    }

    public void setMarkIndex(int i) {
        this.markIndex = i;
    }

    public void setShapeHint(EcLevel ecLevel) {
        this.shapeHint = ecLevel;
    }

    private int getEffectiveLength() {
        // hasMore and getRemainingCount both measure against this length, so characters beyond it
        // are never encoded.
        return this.message.length() - this.markIndex;
    }
}
