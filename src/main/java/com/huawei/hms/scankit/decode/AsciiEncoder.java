/*
 * Performs one step of a mode-switching encoder for mode 0. Each call to encode either consumes
 * input at the EncoderContext position and writes codewords, or writes a latch codeword and
 * switches mode without consuming anything. A pair of digits is packed into one codeword, and any
 * other character is written as its code plus one. Characters that DecodeUtils classes as extended
 * ASCII are first preceded by a shift codeword. DecodeUtils.lookAhead decides when to leave this
 * mode.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

final class AsciiEncoder
        implements Encoder {
    // Packs two digits into a single codeword
    private static char encodeDigitPair(char c1, char c2) {
        // Example: '4','2' gives 42 + 130 = 172, so the result always lies in 130..229. encode
        // checks countDigits first, so the throw guards only against direct misuse.
        if (DecodeUtils.isDigit(c1) && DecodeUtils.isDigit(c2)) {
            return (char) (((c1 - '0') * 10 + (c2 - '0')) + 130);
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + c1 + c2);
    }

    /**
     * The mode number that lookAhead starts from and that encode compares against to decide
     * whether to latch.
     */
    public int getMode() {
        return 0;
    }

    @Override
    public void encode(EncoderContext context)
    {
        if (DecodeUtils.countDigits(context.getMessage(), context.position) >= 2) {
            context.writeChar(encodeDigitPair(context.getMessage().charAt(context.position),
                    context.getMessage().charAt(context.position + 1)));
            context.position += 2;
        } else {
            int c = context.getCurrentChar();
            int newMode = DecodeUtils.lookAhead(context.getMessage(), context.position, getMode());

            // A latch leaves position unchanged, so the encoder for the new mode consumes the same
            // character on the next call. Any mode number outside 1..5 throws.
            if (newMode != getMode()) {
                switch (newMode) {
                    case 1:
                        context.writeChar('æ');
                        context.setEncodingMode(1);
                        return;
                    case 2:
                        context.writeChar('ï');
                        context.setEncodingMode(2);
                        return;
                    case 3:
                        context.writeChar('î');
                        context.setEncodingMode(3);
                        return;
                    case 4:
                        context.writeChar('ð');
                        context.setEncodingMode(4);
                        return;
                    case 5:
                        context.writeChar('ç');
                        context.setEncodingMode(5);
                        return;
                }
                throw new IllegalStateException(StringDecoder._se_v1("").intern() + newMode);
            }

            // Extended characters take two codewords: 'ë', then (c - 128) + 1. For example, 200
            // becomes 'ë' followed by 73, while 'A' (65) becomes the single codeword 66.
            if ((DecodeUtils.isExtendedAscii((char) c))) {
                context.writeChar('ë');
                c = (char) (c - 128);
                context.writeChar((char) (c + 1));
                context.position += 1;
            } else {
                context.writeChar((char) (c + 1));
                context.position += 1;
            }
        }
    }
}
