/*
 * Maps a DataMatrix symbol size to its version and codeword counts. buildVersions turns the
 * VERSION_DATA rows into Version objects once, at class initialisation. getVersionForDimensions
 * then rejects odd sizes and searches the built array for an exact width and height match. Each
 * Version precomputes its total codewords from its ECBlocks.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.scankit.aiscan.common.BarcodeException;

public final class Version {
    // The DataMatrix ECC 200 versions: number, rows, columns, data region rows and columns, error codewords per block, then block count and data codewords per block (twice for 144 x 144).
    private static final int[][] VERSION_DATA = new int[][]{
            {1, 10, 10, 8, 8, 5, 1, 3},
            {2, 12, 12, 10, 10, 7, 1, 5},
            {3, 14, 14, 12, 12, 10, 1, 8},
            {4, 16, 16, 14, 14, 12, 1, 12},
            {5, 18, 18, 16, 16, 14, 1, 18},
            {6, 20, 20, 18, 18, 18, 1, 22},
            {7, 22, 22, 20, 20, 20, 1, 30},
            {8, 24, 24, 22, 22, 24, 1, 36},
            {9, 26, 26, 24, 24, 28, 1, 44},
            {10, 32, 32, 14, 14, 36, 1, 62},
            {11, 36, 36, 16, 16, 42, 1, 86},
            {12, 40, 40, 18, 18, 48, 1, 114},
            {13, 44, 44, 20, 20, 56, 1, 144},
            {14, 48, 48, 22, 22, 68, 1, 174},
            {15, 52, 52, 24, 24, 42, 2, 102},
            {16, 64, 64, 14, 14, 56, 2, 140},
            {17, 72, 72, 16, 16, 36, 4, 92},
            {18, 80, 80, 18, 18, 48, 4, 114},
            {19, 88, 88, 20, 20, 56, 4, 144},
            {20, 96, 96, 22, 22, 68, 4, 174},
            {21, 104, 104, 24, 24, 56, 6, 136},
            {22, 120, 120, 18, 18, 68, 6, 175},
            {23, 132, 132, 20, 20, 62, 8, 163},
            {24, 144, 144, 22, 22, 62, 8, 156, 2, 155},
            {25, 8, 18, 6, 16, 7, 1, 5},
            {26, 8, 32, 6, 14, 11, 1, 10},
            {27, 12, 26, 10, 24, 14, 1, 16},
            {28, 12, 36, 10, 16, 18, 1, 22},
            {29, 16, 36, 14, 16, 24, 1, 32},
            {30, 16, 48, 14, 22, 28, 1, 49}};
    /**
     * Must stay below VERSION_DATA, because static fields initialise in textual order and
     * buildVersions reads VERSION_DATA.
     */
    private static final Version[] VERSIONS = buildVersions();

    private final int versionNumber;
    private final int alignmentPatternCount;
    private final int totalCodewords;
    private final ECBlocks ecBlocks;
    private final int width;
    private final int height;
    private final int alignmentOffset;

    /**
     * The table's second entry becomes width and its third becomes height; the fourth and fifth
     * land in alignmentPatternCount and alignmentOffset.
     */
    private Version(int versionNumber, int width, int height, int alignmentPatternCount, int offset, ECBlocks ecBlocks) {
        this.versionNumber = versionNumber;
        this.width = width;
        this.height = height;
        this.alignmentPatternCount = alignmentPatternCount;
        this.alignmentOffset = offset;
        this.ecBlocks = ecBlocks;
        // The total sums count times (data plus error codewords) over the groups. Version 1 gives
        // 1 × (3 + 5) = 8. Version 24 gives 8 × (156 + 62) + 2 × (155 + 62) = 2178.
        int total = 0;
        int ecCodewords = ecBlocks.getECCodewordsPerBlock();
        ECB[] ecbArray = ecBlocks.getECBlocks();
        for (ECB ecBlock : ecbArray) {
            total += ecBlock.getCount() * (ecBlock.getDataCodewords() + ecCodewords);
        }
        this.totalCodewords = total;
    }

    public static Version getVersionForDimensions(int width, int height) throws BarcodeException {
        // The low bit flags an odd size, which throws before any search. A size of 10 by 10 gives
        // version 1 and 8 by 18 gives version 25. An even size missing from the table, such as 28
        // by 28, throws after the loop.
        boolean isError = ((width & 0x01) != 0) || ((height & 0x01) != 0);
        if (isError) {
            throw BarcodeException.getInstance();
        }

        for (Version version : VERSIONS) {
            if (version.width == width && version.height == height) {
                return version;
            }
        }
        throw BarcodeException.getInstance();
    }

    private static Version[] buildVersions() {
        Version[] vers = new Version[VERSION_DATA.length];
        for (int i = 0; i < VERSION_DATA.length; i++) {
            int[] row = VERSION_DATA[i];
            ECBlocks blocks;
            // the entry at index 23 has two block groups
            if (i == 23) {
                blocks = new ECBlocks(row[5], new ECB(row[6], row[7]), new ECB(row[8], row[9]));
            } else {
                blocks = new ECBlocks(row[5], new ECB(row[6], row[7]));
            }
            vers[i] = new Version(row[0], row[1], row[2], row[3], row[4], blocks);
        }
        return vers;
    }

    public int getAlignmentOffset() {
        return alignmentOffset;
    }

    public int getAlignmentPatternCount() {
        return alignmentPatternCount;
    }

    ECBlocks getEcBlocks() {
        return ecBlocks;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getTotalCodewords() {
        return totalCodewords;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    /**
     * Prints only the version number, for example "24".
     */
    @Override
    public String toString() {
        return String.valueOf(versionNumber);
    }

    /**
     * The error codewords per block apply to every group in ecBlocks; the Version constructor
     * relies on this when it totals codewords.
     */
    static final class ECBlocks {
        private final int ecCodewordsPerBlock;
        private final ECB[] ecBlocks;

        private ECBlocks(int ecCodewordsPerBlock, ECB ecBlock) {
            this.ecCodewordsPerBlock = ecCodewordsPerBlock;
            this.ecBlocks = new ECB[] {ecBlock};
        }

        private ECBlocks(int ecCodewordsPerBlock, ECB ecBlock1, ECB ecBlock2) {
            this.ecCodewordsPerBlock = ecCodewordsPerBlock;
            this.ecBlocks = new ECB[] {ecBlock1, ecBlock2};
        }

        ECB[] getECBlocks() {
            return ecBlocks;
        }

        int getECCodewordsPerBlock() {
            return ecCodewordsPerBlock;
        }
    }

    /**
     * One group: count blocks, each carrying dataCodewords data codewords.
     */
    static final class ECB {
        private final int count;
        private final int dataCodewords;

        private ECB(int count, int dataCodewords) {
            this.count = count;
            this.dataCodewords = dataCodewords;
        }

        int getCount() {
            return count;
        }

        int getDataCodewords() {
            return dataCodewords;
        }
    }
}
