/*
 * Combines several row readers, chosen from the POSSIBLE_FORMATS hint when the reader is built,
 * and tries them in order on each row. The first reader that does not throw gives the result.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class MultiFormatReader extends BaseReader {
    private final BaseReader[] readers;
    private static final BaseReader[] EMPTY_READERS = new BaseReader[0];

    public MultiFormatReader(Map<DecodeHintType, ?> hints) {
        // A null hints map or a missing hint leaves possibleFormats null, and the full default set
        // is used.
        Collection<BarcodeFormat> possibleFormats = hints == null ? null : (Collection) hints.get(DecodeHintType.POSSIBLE_FORMATS);
        Collection<BaseReader> readers = new ArrayList<>();

        if (possibleFormats != null) {
            // These formats are all handled by one MultiDecoder.
            boolean addMultiDecoder = possibleFormats.contains(BarcodeFormat.h) ||
                    possibleFormats.contains(BarcodeFormat.l) ||
                    possibleFormats.contains(BarcodeFormat.g) ||
                    possibleFormats.contains(BarcodeFormat.m);

            if (addMultiDecoder) {
                readers.add(new MultiDecoder(hints));
            }

            // add readers according to requested formats
            if (possibleFormats.contains(BarcodeFormat.c)) {
                readers.add(new Code93Reader2(false));
            }

            if (possibleFormats.contains(BarcodeFormat.d)) {
                readers.add(new Code39Reader());
            }

            if (possibleFormats.contains(BarcodeFormat.e)) {
                readers.add(new Code93Reader());
            }

            if (possibleFormats.contains(BarcodeFormat.i)) {
                readers.add(new Code128Reader2());
            }

            if (possibleFormats.contains(BarcodeFormat.b)) {
                readers.add(new CodabarReader());
            }
        }

        // Also covers a hint that names none of the recognised formats. The defaults are tried in
        // a different order than on the selective path.
        if (readers.isEmpty()) {
            readers.add(new MultiDecoder(hints));
            readers.add(new Code93Reader2());
            readers.add(new CodabarReader());
            readers.add(new Code39Reader());
            readers.add(new Code93Reader());
            readers.add(new Code128Reader2());
        }

        this.readers = readers.toArray(EMPTY_READERS);

    }

    @Override
    public DecodeResult decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws BarcodeException {
        BaseReader[] readers = this.readers;
        int length = readers.length;
        int i = 0;
        while (i < length) {
            BaseReader reader = readers[i];
            try {
                // A reader that returns null ends the loop and passes null on. Exceptions other
                // than BarcodeException propagate to the caller.
                return reader.decodeRow(rowNumber, row, hints);
            } catch (BarcodeException re) {
                i++;
            }
        }
        // Thrown only after every reader has failed. The array is never empty, because the
        // defaults fill it when nothing was chosen.
        throw BarcodeException.notFound();
    }
}
