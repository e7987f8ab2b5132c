/*
 * Encodes text as a Data Matrix symbol and renders it as a scaled BitMatrix. encode validates the
 * input and reads optional hints. It then encodes the content, chooses a symbol size for the
 * encoded length, builds codewords and places them as modules in a ModuleGrid. buildMatrix expands
 * the grid into a ByteMatrix with border rows and columns around each data region, and
 * renderMatrix scales that matrix into the requested output size.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * Write two-dimensional codes.
 */
public final class MatrixWriter implements BarcodeWriter {
    /**
     * Walks the data modules row by row, adding extra rows and columns at region edges while
     * matrixX and matrixY track the position in the larger bordered matrix. Each region gets a row
     * alternating set and unset above it and a fully set row below it. Within a row, a set module
     * comes before each region's first column, and a module set only on even data rows comes after
     * its last column.
     */
    private static BitMatrix buildMatrix(ModuleGrid moduleGrid, PreviewSize previewSize, int width, int height,
            int hint) {
        int pixelHeight = previewSize.getPixelHeight();
        int pixelWidth = previewSize.getPixelWidth();
        ByteMatrix byteMatrix = new ByteMatrix(previewSize.getHeightWithBorder(),
                previewSize.getWidthWithBorder());
        int matrixY = 0;
        for (int dataY = 0; dataY < pixelWidth; dataY++) {
            if (dataY % previewSize.yModules == 0) {
                int matrixX = 0;
                for (int x = 0; x < previewSize.getHeightWithBorder(); x++) {
                    // The alternation starts with a set module at x = 0.
                    byteMatrix.setFlag(matrixX, matrixY, x % 2 == 0);
                    matrixX++;
                }
                matrixY++;
            }
            int matrixX = 0;
            for (int dataX = 0; dataX < pixelHeight; dataX++) {
                if (dataX % previewSize.xModules == 0) {
                    byteMatrix.setFlag(matrixX, matrixY, true);
                    matrixX++;
                }
                byteMatrix.setFlag(matrixX, matrixY, moduleGrid.getModule(dataX, dataY));
                matrixX++;
                // With xModules = 2, dataX 0 puts a border at matrixX 0 and data at 1. dataX 1
                // puts data at 2 and a border at 3. Each two-column region therefore fills four
                // output columns.
                if (dataX % previewSize.xModules == previewSize.xModules - 1) {
                    byteMatrix.setFlag(matrixX, matrixY, dataY % 2 == 0);
                    matrixX++;
                }
            }
            matrixY++;
            if (dataY % previewSize.yModules == previewSize.yModules - 1) {
                int borderX = 0;
                for (int x = 0; x < previewSize.getHeightWithBorder(); x++) {
                    byteMatrix.setFlag(borderX, matrixY, true);
                    borderX++;
                }
                matrixY++;
            }
        }
        return renderMatrix(byteMatrix, width, height, hint);
    }

    // Scales the matrix into the requested size, centred with a quiet zone of the given width.
    private static BitMatrix renderMatrix(ByteMatrix byteMatrix, int width, int height, int hint) {
        // For example, a 12x12 matrix with a margin of 4 pads to 20x20. A 100x80 request then
        // gives multiple = min(5, 4) = 4, leftPadding = (100 - 48) / 2 = 26 and topPadding = (80 -
        // 48) / 2 = 16.
        int matrixWidth = byteMatrix.getWidth();
        int matrixHeight = byteMatrix.getHeight();
        int paddedWidth = matrixWidth + (hint << 1);
        int paddedHeight = matrixHeight + (hint << 1);
        int outputWidth = Math.max(width, paddedWidth);
        int outputHeight = Math.max(height, paddedHeight);
        int multiple = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
        int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
        int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;
        BitMatrix bitMatrix;
        // When the request is smaller than the matrix, the output is exactly the matrix size with
        // no offset. With a non-negative margin, multiple is then 1, because the dimension that
        // fell short has an output size equal to its padded size.
        if (height < matrixHeight || width < matrixWidth) {
            bitMatrix = new BitMatrix(matrixWidth, matrixHeight);
            leftPadding = 0;
            topPadding = 0;
        } else {
            bitMatrix = new BitMatrix(width, height);
        }
        bitMatrix.clear();
        int inputY = 0;
        while (inputY < matrixHeight) {
            int inputX = 0;
            int outputX = leftPadding;
            while (inputX < matrixWidth) {
                if (byteMatrix.get(inputX, inputY) == 1) {
                    // Each set module becomes a multiple-by-multiple square. topPadding doubles as
                    // the running output y and advances by one square per input row.
                    bitMatrix.setRegion(outputX, topPadding, multiple, multiple);
                }
                inputX++;
                outputX += multiple;
            }
            inputY++;
            topPadding += multiple;
        }
        return bitMatrix;
    }

    /**
     * encode
     *
     * @param content String
     * @param format  BarcodeFormat
     * @param width   int
     * @param height  int
     * @param hints   Map
     * @return BitMatrix
     */
    @Override
    public BitMatrix encode(String content, BarcodeFormat format, int width, int height,
            Map<EncodeHint, ?> hints) {
        // Checks run in this order: empty content, any format other than DATA_MATRIX, then
        // negative dimensions. content must not be null, because isEmpty is called on it.
        if (content.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        } else if (format != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException(
                    StringDecoder.decode("")
                            .intern() + format);
        } else if (width < 0 || height < 0) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern() + width + 'x' + height);
        } else {
            // The defaults are a margin of 4 modules on each side, the default EC level and no
            // size limits. Each hint present in the map overrides one default.
            int margin = 4;
            EcLevel ecLevel = EcLevel.DEFAULT;
            Dimension minSize = null;
            Dimension maxSize = null;
            if (hints != null) {
                EcLevel requestedLevel = (EcLevel) hints.get(EncodeHint.EC_LEVEL);
                if (requestedLevel != null) {
                    ecLevel = requestedLevel;
                }
                Dimension requestedMinSize = (Dimension) hints.get(EncodeHint.MIN_SIZE);
                if (requestedMinSize != null) {
                    minSize = requestedMinSize;
                }
                Dimension requestedMaxSize = (Dimension) hints.get(EncodeHint.MAX_SIZE);
                if (requestedMaxSize != null) {
                    maxSize = requestedMaxSize;
                }
                if (hints.containsKey(EncodeHint.MARGIN)) {
                    // The margin is parsed from the value's string form, so an Integer or a
                    // numeric String both work. A non-numeric value throws NumberFormatException,
                    // and a null value under the key throws NullPointerException.
                    margin = Integer.parseInt(hints.get(EncodeHint.MARGIN).toString());
                }
            }
            String encoded = DecodeUtils.encode(content, ecLevel, minSize, maxSize);
            // The symbol size is chosen from the encoded length, using the same EC level and size
            // limits that were given to DecodeUtils.encode.
            PreviewSize previewSize = PreviewSize.find(encoded.length(), ecLevel, minSize, maxSize, true);
            String codewords = Codewords.encode(encoded, previewSize);
            ModuleGrid moduleGrid = new ModuleGrid(codewords, previewSize.getPixelHeight(),
                    previewSize.getPixelWidth());
            // The grid is filled by place before buildMatrix reads its modules.
            moduleGrid.place();
            return buildMatrix(moduleGrid, previewSize, width, height, margin);
        }
    }
}
