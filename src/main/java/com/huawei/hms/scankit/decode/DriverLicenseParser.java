/*
 * Reads driver licence texts containing "ANSI " into a map of three-letter element ids and their
 * values, in the order the lines give them, and shows a name built from two of those elements.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

/** A driver licence (AAMVA): a header with "ANSI ", then lines of a three-letter element id and its value. */
final class DriverLicenseParser extends ContentParser {
    @Override
    public HmsScan decode(DecodeResult result) {
        String text = getText(result);
        if (text.indexOf("ANSI ") < 0) {
            return null;
        }
        java.util.Map<String, String> elements = new java.util.LinkedHashMap<>();
        // The text is split on any run of CR and LF characters, so blank lines produce no entries.
        for (String line : text.split("[\\r\\n]+")) {
            // A "DL" prefix before an uppercase letter is dropped, so "DLDAQ123" is read as
            // "DAQ123".
            String entry = line.startsWith("DL") && line.length() > 5 && Character.isUpperCase(line.charAt(2)) ? line.substring(2) : line;
            // An entry is kept when it starts with 'D', has three uppercase letters and is longer
            // than three characters. "DAQ123" maps "DAQ" to "123". A repeated id keeps its last
            // value.
            if (entry.length() > 3 && entry.charAt(0) == 'D' && entry.substring(0, 3).chars().allMatch(Character::isUpperCase)) {
                elements.put(entry.substring(0, 3), entry.substring(3).trim());
            }
        }
        if (elements.isEmpty()) {
            return null;
        }
        // The name joins the DAC and DCS values; when one is missing, the trim leaves just the
        // other.
        String name = (elements.getOrDefault("DAC", "") + " " + elements.getOrDefault("DCS", "")).trim();
        return scan(result, name, HmsScan.DRIVER_INFO_FORM, new HmsScan.DriverInfo(elements));
    }
}
