package com.huawei.hms.scankit.decode;

import com.huawei.hms.scankit.aiscan.common.BarcodeException;

public final class Version {
    private static final int[][] VERSION_DATA = new int[][]{};
    private static final Version[] VERSIONS = buildVersions();

    private final int versionNumber;
    private final int alignmentPatternCount;
    private final int totalCodewords;
    private final ECBlocks ecBlocks;
    private final int width;
    private final int height;
    private final int alignmentOffset;

    private Version(int versionNumber, int width, int height, int alignmentPatternCount, int offset, ECBlocks ecBlocks) {
        this.versionNumber = versionNumber;
        this.width = width;
        this.height = height;
        this.alignmentPatternCount = alignmentPatternCount;
        this.alignmentOffset = offset;
        this.ecBlocks = ecBlocks;
        int total = 0;
        int ecCodewords = ecBlocks.getECCodewordsPerBlock();
        ECB[] ecbArray = ecBlocks.getECBlocks();
        for (ECB ecBlock : ecbArray) {
            total += ecBlock.getCount() * (ecBlock.getDataCodewords() + ecCodewords);
        }
        this.totalCodewords = total;
    }

    public static Version getVersionForDimensions(int width, int height) throws BarcodeException {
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

    @Override
    public String toString() {
        return String.valueOf(versionNumber);
    }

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
