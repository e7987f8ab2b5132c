/*
 * Turns a string of up to 80 characters into a row of bar and space modules. Each character, two
 * computed check characters and a pattern at both ends become 9 modules taken from the
 * Code39Reader table, followed by one final bar. encode finds each character's index in a lookup
 * string, and unpackBits expands that index's table entry into a reused 9-element buffer.
 * writePattern then copies the buffer into the output while the write position advances by 9.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public class Code93Writer extends OneDimensionalWriter {
    /**
     * Weights each character's lookup index by 1, 2, 3 and so on, counting from the last character
     * and restarting at 1 after weight i, then reduces the sum mod 47; for two characters with
     * indices 5 and 7 it gives 7*1 + 5*2 = 17.
     */
    private static int checksumIndex(String str, int i) {
        int i2 = 0;
        int i3 = 1;
        for (int length = str.length() - 1; length >= 0; length--) {
            i2 += StringDecoder._se_v1("").intern().indexOf(str.charAt(length)) * i3;
            i3++;
            if (i3 > i) {
                i3 = 1;
            }
        }
        return i2 % 47;
    }

    /**
     * Always reports 9 as the advance, so callers rely on iArr holding exactly the 9 unpacked
     * entries.
     */
    private static int writePattern(boolean[] zArr, int i, int[] iArr) {
        for (int i2 : iArr) {
            zArr[i] = i2 != 0;
            i++;
        }
        return 9;
    }

    // unpacks the 9 low bits of the pattern, most significant bit first
    private static void unpackBits(int i, int[] iArr) {
        int bit;
        for (int i2 = 0; i2 < 9; i2++) {
            // For example 256 (1 << 8) yields 1 followed by eight 0s, and bits above the ninth are
            // ignored.
            if ((i & (1 << (8 - i2))) != 0) {
                bit = 1;
            } else {
                bit = 0;
            }
            iArr[i2] = bit;
        }
    }

    @Override
    public BitMatrix encode(String str, BarcodeFormat barcodeFormat, int i, int i2, Map<EncodeHint, ?> map) throws WriterException {
        // Only CODE_93 is accepted, and any other format fails before the superclass is reached.
        if (barcodeFormat != BarcodeFormat.CODE_93) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + barcodeFormat);
        }
        return super.encode(str, barcodeFormat, i, i2, map);
    }

    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();
        if (length > 80) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + length);
        }
        int[] iArr = new int[9];
        // Each of n characters, both check characters and the two end patterns take 9 modules,
        // plus one closing bar: 80 characters give 84*9+1 = 757.
        int length2 = ((contents.length() + 4) * 9) + 1;
        unpackBits(Code39Reader.CHARACTER_ENCODINGS[47], iArr);
        boolean[] zArr = new boolean[length2];
        int a2 = writePattern(zArr, 0, iArr);
        String str = StringDecoder._se_v1("").intern();
        for (int i2 = 0; i2 < length; i2++) {
            int indexOf = str.indexOf(contents.charAt(i2));
            if (indexOf >= 0) {
                unpackBits(Code39Reader.CHARACTER_ENCODINGS[indexOf], iArr);
                a2 += writePattern(zArr, a2, iArr);
            } else {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
        }
        // The first check character uses weights up to 20; the second is computed over the
        // contents plus the first check character, with weights up to 15.
        int a3 = checksumIndex(contents, 20);
        unpackBits(Code39Reader.CHARACTER_ENCODINGS[a3], iArr);
        int a4 = a2 + writePattern(zArr, a2, iArr);
        unpackBits(Code39Reader.CHARACTER_ENCODINGS[checksumIndex(contents + str.charAt(a3), 15)], iArr);
        int a5 = a4 + writePattern(zArr, a4, iArr);
        unpackBits(Code39Reader.CHARACTER_ENCODINGS[47], iArr);
        int a6 = a5 + writePattern(zArr, a5, iArr);
        // a6 equals length2 - 1 here, so the closing bar fills the last slot.
        zArr[a6] = true;
        return zArr;
    }
}
