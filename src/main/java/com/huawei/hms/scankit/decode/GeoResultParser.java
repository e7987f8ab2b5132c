/*
 * Recognises a geo: URI, case-blind, and turns its first two comma fields into a coordinate.
 * Anything after '?' and any third field such as altitude are dropped.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

/** A place: "geo:latitude,longitude[,altitude][?query]". */
final class GeoResultParser extends ContentParser {
    @Override
    public HmsScan decode(DecodeResult result) {
        String text = getText(result);
        if (!text.regionMatches(true, 0, "geo:", 0, 4)) {
            return null;
        }
        String rest = text.substring(4);
        int query = rest.indexOf('?');
        // For "geo:48.2,16.3,200?q=x" this yields ["48.2","16.3","200"], and the display text
        // becomes "48.2,16.3".
        String[] parts = (query < 0 ? rest : rest.substring(0, query)).split(",");
        if (parts.length < 2) {
            return null;
        }
        try {
            double latitude = Double.parseDouble(parts[0]);
            double longitude = Double.parseDouble(parts[1]);
            // A latitude beyond ±90 or a longitude beyond ±180 is not a place, so there is no
            // result.
            if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                return null;
            }
            return scan(result, parts[0] + "," + parts[1], HmsScan.LOCATION_COORDINATE_FORM,
                    new HmsScan.LocationCoordinate(latitude, longitude));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
