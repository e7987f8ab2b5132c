/*
 * Trims and upper-cases the text, then accepts only 17 characters from A–Z and 0–9 without I, O or
 * Q. It returns vehicle info holding the first three characters and the tenth.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

import java.util.Locale;

/** A vehicle identification number: 17 letters and digits, without I, O and Q. */
final class VehicleInfoParser extends ContentParser {
    @Override
    public HmsScan decode(DecodeResult result) {
        String text = getText(result);
        String vin = text.trim().toUpperCase(Locale.ROOT);
        if (vin.length() != 17 || !vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
            return null;
        }
        // For "ABC12345678901234", substring(0, 3) is "ABC" and charAt(9) is '7'.
        return scan(result, vin, HmsScan.VEHICLEINFO_FORM, new HmsScan.VehicleInfo(vin, vin.substring(0, 3), vin.charAt(9)));
    }
}
