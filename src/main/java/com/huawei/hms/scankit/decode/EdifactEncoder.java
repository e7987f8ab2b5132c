/*
 * Encodes message characters in EDIFACT style. Each character becomes a 6-bit value, and every
 * four values are packed into three bytes. After each chunk, DecodeUtils.nextEncodingMode decides
 * whether to stay in this mode. When the mode is left or the message ends, the value 0x1F is added
 * and encodeEdifactSequence handles the tail. All state lives in the shared EncoderContext, whose
 * mode is always set to 0 on exit.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

final class EdifactEncoder implements Encoder {

    /**
     * The value 4 is also compared with nextEncodingMode's result, so it serves as this encoder's
     * mode number.
     */
    public int getChunkSize() {
        return 4;
    }

    private static String packChars(CharSequence charSequence, int i) {
        int length = charSequence.length() - i;
        if (length != 0) {
            // Places up to four values at bits 18, 12, 6 and 0 and uses 0 for missing ones. It
            // then emits 1, 2 or 3 bytes for 1, 2 or 3+ inputs. Example: 'A' maps to 1, and 1<<18
            // = 0x040000, so only the byte 0x04 is output. An empty range throws
            // IllegalStateException.
            int charAt = (charSequence.charAt(i) << 18) + ((length >= 2 ? charSequence.charAt(i + 1) : 0) << 12) + ((length >= 3 ? charSequence.charAt(i + 2) : 0) << 6) + (length >= 4 ? charSequence.charAt(i + 3) : 0);
            char c = (char) ((charAt >> 16) & 255);
            char c2 = (char) ((charAt >> 8) & 255);
            char c3 = (char) (charAt & 255);
            StringBuilder sb = new StringBuilder(3);
            sb.append(c);
            if (length >= 2) {
                sb.append(c2);
            }
            if (length >= 3) {
                sb.append(c3);
            }
            return sb.toString();
        }
        throw new IllegalStateException(StringDecoder.decode("").intern());
    }

    // Writes the remaining characters, leaving them to ASCII when they still fit the symbol.
    private static void encodeEdifactSequence(EncoderContext encoderContext, CharSequence charSequence) {
        try {
            int length = charSequence.length();
            if (length == 0) {
                return;
            }
            boolean restInAscii = true;
            // A length of 1 means only the 0x1F terminator is pending. If the rest of the message
            // fits in at most two free codewords, after growing the symbol once if needed, nothing
            // is written and the rest is left to ASCII.
            if (length == 1) {
                encoderContext.updateSymbolInfo();
                int available = encoderContext.getSymbolInfo().getCapacity() - encoderContext.getCodewordCount();
                int remaining = encoderContext.getRemainingCount();
                if (remaining > available) {
                    encoderContext.ensureSymbolInfo(encoderContext.getCodewordCount() + 1);
                    available = encoderContext.getSymbolInfo().getCapacity() - encoderContext.getCodewordCount();
                }
                if (remaining <= available && available <= 2) {
                    return;
                }
            }
            if (length > 4) {
                throw new IllegalStateException(StringDecoder.decode("").intern());
            }
            // The number of real characters still buffered, without counting the terminator.
            int count = length - 1;
            String encoded = packChars(charSequence, 0);
            if (encoderContext.hasMore() || count > 2) {
                restInAscii = false;
            }
            // With two or fewer pending characters, the packed bytes are written only if at least
            // three codewords are free once the symbol fits them.
            if (count <= 2) {
                encoderContext.ensureSymbolInfo(encoderContext.getCodewordCount() + count);
                if (encoderContext.getSymbolInfo().getCapacity() - encoderContext.getCodewordCount() >= 3) {
                    encoderContext.ensureSymbolInfo(encoderContext.getCodewordCount() + encoded.length());
                    restInAscii = false;
                }
            }
            // The symbol choice is dropped and position moves back so that the buffered characters
            // are encoded again in ASCII mode.
            if (restInAscii) {
                encoderContext.clearSymbolInfo();
                encoderContext.position -= count;
            } else {
                encoderContext.writeString(encoded);
            }
        } finally {
            encoderContext.setEncodingMode(0);
        }
    }

    private static void encodeChar(char c, StringBuilder sb) {
        // Characters from ' ' to '?' keep their code (32–63), and '@' to '^' become c - 64 (0–30).
        // Anything else is passed to DecodeUtils.illegalCharacter.
        if (c >= ' ' && c <= '?') {
            sb.append(c);
        } else if (c < '@' || c > '^') {
            DecodeUtils.illegalCharacter(c);
            throw null;
        } else {
            sb.append((char) (c - '@'));
        }
    }

    @Override
    public void encode(EncoderContext encoderContext) {
        StringBuilder sb = new StringBuilder();
        while (encoderContext.hasMore()) {
            encodeChar(encoderContext.getCurrentChar(), sb);
            encoderContext.position++;
            if (sb.length() >= 4) {
                encoderContext.writeString(packChars(sb, 0));
                sb.delete(0, 4);
                if (DecodeUtils.nextEncodingMode(encoderContext.getMessage(), encoderContext.position, getChunkSize()) != getChunkSize()) {
                    encoderContext.setEncodingMode(0);
                    break;
                }
            }
        }
        // The 0x1F value always follows, so encodeEdifactSequence never receives an empty sequence
        // from here.
        sb.append('\u001f');
        encodeEdifactSequence(encoderContext, sb);
    }
}
