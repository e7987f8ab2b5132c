/*
 * Decodes one row of a linear barcode by trying a set of UPCEANReader instances at each start
 * pattern found in the row. The constructor chooses the readers from the POSSIBLE_FORMATS hint.
 * decodeRow returns the first successful result, rewriting an EAN-13 result with a leading zero as
 * UPC-A when UPC-A is allowed. It throws BarcodeException when no reader decodes at any start
 * pattern.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class MultiDecoder extends BaseReader {
    private final UPCEANReader[] decoders;

    public MultiDecoder(Map<DecodeHintType, ?> map) {
        Collection collection = map == null ? null : (Collection) map.get(DecodeHintType.POSSIBLE_FORMATS);
        ArrayList readerList = new ArrayList();
        if (collection != null) {
            // EAN_13 and UPC_A are exclusive here: when EAN_13 is listed, UpcReader is not added.
            // UPC-A results can then still come from the conversion in decodeRow.
            if (collection.contains(BarcodeFormat.EAN_13)) {
                readerList.add(new EanReader());
            } else if (collection.contains(BarcodeFormat.UPC_A)) {
                readerList.add(new UpcReader());
            }
            if (collection.contains(BarcodeFormat.EAN_8)) {
                readerList.add(new Code128Reader());
            }
            if (collection.contains(BarcodeFormat.UPC_E)) {
                readerList.add(new DigitPatternReader());
            }
        }
        // A missing hint, or one naming none of these formats, yields EanReader, Code128Reader and
        // DigitPatternReader. UpcReader is never in this default list.
        if (readerList.isEmpty()) {
            readerList.add(new EanReader());
            readerList.add(new Code128Reader());
            readerList.add(new DigitPatternReader());
        }
        this.decoders = (UPCEANReader[]) readerList.toArray(new UPCEANReader[readerList.size()]);
    }

    @Override // com.huawei.hms.scankit.decode.BaseReader
    public DecodeResult decodeRow(int rowNumber, BitArray bitArray, Map<DecodeHintType, ?> map) throws BarcodeException {
        // Start patterns are tried in the order returned, and for each one every reader is tried
        // in array order. A reader's BarcodeException is swallowed so the next reader can try.
        for (int[] startPattern : UPCEANReader.findAllStartPatterns(bitArray)) {
            UPCEANReader[] readers = this.decoders;
            int length = readers.length;
            for (int index = 0; index < length; index++) {
                try {
                    DecodeResult result = readers[index].decodeRow(rowNumber, bitArray, startPattern, map);
                    boolean upcAllowed = true;
                    boolean eanWithLeadingZero = result.getFormat() == BarcodeFormat.EAN_13 && result.getText().charAt(0) == '0';
                    Collection collection = map == null ? null : (Collection) map.get(DecodeHintType.POSSIBLE_FORMATS);
                    // Without a format hint UPC-A counts as allowed; with a hint, only if the hint
                    // lists UPC_A. For example, EAN-13 text 0123456789012 is returned as UPC-A
                    // 123456789012.
                    if (collection != null && !collection.contains(BarcodeFormat.UPC_A)) {
                        upcAllowed = false;
                    }
                    if (!eanWithLeadingZero || !upcAllowed) {
                        return result;
                    }
                    // An EAN-13 code with a leading zero is reported as UPC-A without that zero
                    return new DecodeResult(result.getText().substring(1), result.getRawBytes(), result.getResultPoints(), BarcodeFormat.UPC_A);
                } catch (BarcodeException ignored) {
                }
            }
        }
        throw BarcodeException.getInstance();
    }
}
