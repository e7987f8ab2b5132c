package com.huawei.hms.scankit.decode;

/**
 * The DataMatrix high-level encoding: the message runs through the ASCII and EDIFACT encoders, switching
 * where the look-ahead finds EDIFACT shorter, then the symbol's free codewords are padded.
 */
final class DecodeUtils {
    static final int ASCII = 0;
    static final int EDIFACT = 4;
    static final char PAD = 129;

    private DecodeUtils() {
    }

    static String encode(String message, EcLevel shape, Dimension minSize, Dimension maxSize) {
        EncoderContext context = new EncoderContext(message);
        context.setShapeHint(shape);
        context.setDimensions(minSize, maxSize);
        Encoder[] encoders = {new AsciiEncoder(), null, null, null, new EdifactEncoder()};
        int mode = ASCII;
        while (context.hasMore()) {
            encoders[mode].encode(context);
            if (context.getEncodingMode() >= 0) {
                mode = context.getEncodingMode();
                context.resetEncodingMode();
            }
        }
        context.updateSymbolInfo();
        int capacity = context.getSymbolInfo().getCapacity();
        StringBuilder codewords = context.getCodewords();
        if (codewords.length() < capacity) {
            codewords.append(PAD);
        }
        while (codewords.length() < capacity) {
            int pseudoRandom = ((149 * (codewords.length() + 1)) % 253) + 1;
            int padding = PAD + pseudoRandom;
            codewords.append((char) (padding <= 254 ? padding : padding - 254));
        }
        return codewords.toString();
    }

    static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    static boolean isExtendedAscii(char c) {
        return c >= 128 && c <= 255;
    }

    /** How many digits follow from {@code start}. */
    static int countDigits(CharSequence message, int start) {
        int count = 0;
        while (start + count < message.length() && isDigit(message.charAt(start + count))) {
            count++;
        }
        return count;
    }

    /**
     * The mode to go on in. EDIFACT packs four characters (space to '^') in three codewords where ASCII takes
     * four, and two digits in one where EDIFACT takes 1.5: it is chosen, or kept, while the next four
     * characters are all EDIFACT characters and not mostly digits; else ASCII.
     */
    static int lookAhead(CharSequence message, int start, int currentMode) {
        int end = Math.min(message.length(), start + 4);
        if (end - start < 4) {
            return currentMode == EDIFACT && end > start && isEdifact(message, start, end) ? EDIFACT : ASCII;
        }
        return isEdifact(message, start, end) && countDigits(message, start) < 2 ? EDIFACT : ASCII;
    }

    private static boolean isEdifact(CharSequence message, int start, int end) {
        for (int i = start; i < end; i++) {
            char c = message.charAt(i);
            if (c < ' ' || c > '^') {
                return false;
            }
        }
        return true;
    }

    static int nextEncodingMode(CharSequence message, int start, int currentMode) {
        return lookAhead(message, start, currentMode);
    }

    static void illegalCharacter(char c) {
        throw new IllegalArgumentException("character not encodable: " + Integer.toHexString(c));
    }
}
