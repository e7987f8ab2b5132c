/*
 * Encodes EAN-13 content as a 95-module bar pattern, with true marking a dark module. encode
 * accepts only the EAN_13 format and hands everything else to the superclass. encodeContents first
 * brings the digits to 13 with a valid check digit. It then writes, in order, the start guard, six
 * left digits, the middle guard, six right digits and the end guard.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class Ean13Writer extends BaseWriter {
    @Override // com.huawei.hms.scankit.decode.BaseWriter
    public BitMatrix encode(String str, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHint, ?> map) throws WriterException {
        if (barcodeFormat == BarcodeFormat.EAN_13) {
            return super.encode(str, barcodeFormat, width, height, map);
        }
        throw new IllegalArgumentException(StringDecoder.decode("").intern() + barcodeFormat);
    }

    @Override // com.huawei.hms.scankit.decode.BaseWriter
    public boolean[] encodeContents(String str) {
        // Twelve digits get the computed check digit appended, and thirteen digits must already
        // carry a correct one. Any other length is rejected, with the length in the message.
        int length = str.length();
        if (length != 12) {
            if (length == 13) {
                try {
                    if (!UPCEANReader.checkChecksum((CharSequence) str)) {
                        throw new IllegalArgumentException(StringDecoder.decode("").intern());
                    }
                } catch (BarcodeException e) {
                    throw new IllegalArgumentException(StringDecoder.decode("").intern());
                }
            } else {
                throw new IllegalArgumentException(StringDecoder.decode("").intern() + length);
            }
        } else {
            try {
                str = str + UPCEANReader.computeChecksum(str);
            } catch (BarcodeException e) {
                throw new IllegalArgumentException(e);
            }
        }
        int i = 0;
        int digit = Character.digit(str.charAt(0), 10);
        // The first digit is not drawn; it only selects a six-bit parity mask for the left half.
        // Index 1 reads bit 5 and index 6 reads bit 0. So the mask 001011 gives G patterns (offset
        // +10 in lAndGPatterns) to digits 3, 5 and 6, and L patterns to the rest.
        int parities = EanReader.FIRST_DIGIT_ENCODINGS[digit];
        boolean[] result = new boolean[95];
        // Each guard is 3 modules (the middle guard 5) and each digit 7. The position is therefore
        // 3 after the start guard, 45 after the left half, 50 after the middle guard, 92 after the
        // right half and 95 after the end guard.
        int position = i + OneDimensionalWriter.appendPattern(result, i, UPCEANReader.startGuardPattern, true);
        for (int index = 1; index <= 6; index++) {
            int nextDigit = Character.digit(str.charAt(index), 10);
            if (((parities >> (6 - index)) & 1) == 1) {
                nextDigit += 10;
            }
            position += OneDimensionalWriter.appendPattern(result, position, UPCEANReader.lAndGPatterns[nextDigit], false);
        }
        int rightPosition = position + OneDimensionalWriter.appendPattern(result, position, UPCEANReader.middleGuardPattern, false);
        for (int index = 7; index <= 12; index++) {
            // Right-half digits reuse the L patterns but start with a dark module, which yields
            // the colour-inverted R patterns.
            rightPosition += OneDimensionalWriter.appendPattern(result, rightPosition, UPCEANReader.lPatterns[Character.digit(str.charAt(index), 10)], true);
        }
        OneDimensionalWriter.appendPattern(result, rightPosition, UPCEANReader.startGuardPattern, true);
        return result;
    }
}
