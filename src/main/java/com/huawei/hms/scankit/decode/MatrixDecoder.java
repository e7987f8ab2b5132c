/*
 * Decodes a sampled QR module grid with one reusable ZXing Decoder, after converting the grid to
 * ZXing's form. The text and raw bytes are rewrapped in the kit's DecoderResult. When ZXing
 * attaches QR metadata, a PostProcessor carries it so callers can reorder points for mirrored
 * symbols.
 */
package com.huawei.hms.scankit.decode;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;
import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecoderResult;

import java.util.Map;

/** Reads a QR symbol's modules: format, error correction and data (ZXing's QR decoder performs it). */
public final class MatrixDecoder {
    private final Decoder decoder = new Decoder();

    public DecoderResult decode(BitMatrix bits, Map<DecodeHintType, ?> hints) throws BarcodeException {
        try {
            com.google.zxing.common.DecoderResult result = decoder.decode(ZxingBridge.toZxing(bits));
            Object other = result.getOther();
            return new DecoderResult(result.getText(), result.getRawBytes(),
                    other instanceof QRCodeDecoderMetaData ? new PostProcessor((QRCodeDecoderMetaData) other) : null);
        } catch (ChecksumException | FormatException e) {
            throw DecodeException.getInstance();
        }
    }
}
