/*
 * Holds one decoded barcode in public final fields filled once by the constructor. Two values are
 * set afterwards: a zoom factor through the chaining setter, and the optional frame bitmap by
 * direct assignment. scanType carries an HmsScanBase format bit and scanTypeForm one of the form
 * codes declared here. The nested static classes are plain value holders for the parsed content
 * kinds, and getBorderRect turns cornerPoints into a box.
 */
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.huawei.hms.scankit.ScanDetails;

/** A scanned barcode: its raw text and bytes, format, corners, the text to show, and its content as parsed (by form). */
public class HmsScan extends HmsScanBase {
    /**
     * Form codes run from 0 to 13 without gaps and are compared as plain ints, so changing a
     * number changes the meaning of every stored scanTypeForm.
     */
    public static final int PURE_TEXT_FORM = 0;
    public static final int EVENT_INFO_FORM = 1;
    public static final int EMAIL_CONTENT_FORM = 2;
    public static final int WIFI_CONNECT_INFO_FORM = 3;
    public static final int ARTICLE_NUMBER_FORM = 4;
    public static final int TEL_PHONE_NUMBER_FORM = 5;
    public static final int SMS_FORM = 6;
    public static final int URL_FORM = 7;
    public static final int CONTACT_DETAIL_FORM = 8;
    public static final int DRIVER_INFO_FORM = 9;
    public static final int LOCATION_COORDINATE_FORM = 10;
    public static final int ISBN_NUMBER_FORM = 11;
    public static final int BOOK_MARK_FORM = 12;
    public static final int VEHICLEINFO_FORM = 13;

    public final String originalValue;
    public final int scanType;
    public final String showResult;
    public final int scanTypeForm;
    /**
     * Both arrays are kept as the very objects passed in, so final stops the field being
     * reassigned but not its elements being changed.
     */
    public final byte[] rawBytes;
    public final Point[] cornerPoints;
    public final ScanDetails details;
    /**
     * Starts at 1.0, meaning no zoom, and stays there unless setZoomValue is called after
     * construction.
     */
    private float zoomValue = 1.0f;
    /** The camera frame the code was read from, turned as the screen shows it, when it was kept. */
    public Bitmap originalBitmap;

    /**
     * No argument is checked or copied, so any reference may be null; getBorderRect, the only
     * reader of cornerPoints here, handles a null array.
     */
    public HmsScan(String originalValue, int scanType, String showResult, int scanTypeForm, byte[] rawBytes,
                   Point[] cornerPoints, Object unused, ScanDetails details) {
        this.originalValue = originalValue;
        this.scanType = scanType;
        this.showResult = showResult;
        this.scanTypeForm = scanTypeForm;
        this.rawBytes = rawBytes;
        this.cornerPoints = cornerPoints;
        this.details = details;
    }

    /**
     * Returns this so a caller can write new HmsScan(...).setZoomValue(z) in one expression.
     */
    public HmsScan setZoomValue(float zoomValue) {
        this.zoomValue = zoomValue;
        return this;
    }

    public float getZoomValue() {
        return zoomValue;
    }

    /** The smallest rectangle around the code's corner points; empty when it has none. */
    public Rect getBorderRect() {
        Rect border = new Rect();
        // Seeding with the first point as a zero-size box matters because Rect.union(x, y) keeps
        // the current bounds, so growing from the empty (0,0,0,0) would pull the box to the
        // origin. Example: corners (10,20), (50,20), (50,60), (10,60) start at (10,20,10,20) and
        // end at left 10, top 20, right 50, bottom 60. Right and bottom are the largest
        // coordinates themselves, not one past them.
        if (cornerPoints != null && cornerPoints.length > 0) {
            border.set(cornerPoints[0].x, cornerPoints[0].y, cornerPoints[0].x, cornerPoints[0].y);
            for (Point point : cornerPoints) {
                border.union(point.x, point.y);
            }
        }
        return border;
    }

    /** An e-mail to write. */
    public static class EmailContent {
        /**
         * The only addressType value declared here; this class names no other codes.
         */
        public static final int OTHER_USE_TYPE = 0;
        public final String addressInfo;
        public final String subjectInfo;
        public final String bodyInfo;
        public final int addressType;

        public EmailContent(String addressInfo, String subjectInfo, String bodyInfo, int addressType) {
            this.addressInfo = addressInfo;
            this.subjectInfo = subjectInfo;
            this.bodyInfo = bodyInfo;
            this.addressType = addressType;
        }
    }

    /** A Wi-Fi network to join. */
    public static class WiFiConnectionInfo {
        /**
         * Fields are stored exactly as passed; cipherMode's codes are not declared in this class.
         */
        public final String ssidNumber;
        public final String password;
        public final int cipherMode;

        public WiFiConnectionInfo(String ssidNumber, String password, int cipherMode) {
            this.ssidNumber = ssidNumber;
            this.password = password;
            this.cipherMode = cipherMode;
        }
    }

    /** A moment of an event; -1 where a field is not given. */
    public static class EventTime {
        /**
         * Unlike the other holders, these fields are not final, so a time can be filled in or
         * corrected after it is built.
         */
        public int year;
        public int month;
        public int day;
        public int hours;
        public int minutes;
        public int seconds;
        public boolean isUTCTime;
        public String originalValue;

        public EventTime(int year, int month, int day, int hours, int minutes, int seconds, boolean isUTCTime,
                         String originalValue) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
            this.isUTCTime = isUTCTime;
            this.originalValue = originalValue;
        }
    }

    /** A calendar event. */
    public static class EventInfo {
        public final String abstractInfo;
        public final EventTime beginTime;
        public final EventTime closeTime;
        public final String theme;
        public final String condition;
        public final String placeInfo;
        public final String sponsor;

        public EventInfo(String abstractInfo, EventTime beginTime, EventTime closeTime, String theme, String condition,
                         String placeInfo, String sponsor) {
            this.abstractInfo = abstractInfo;
            this.beginTime = beginTime;
            this.closeTime = closeTime;
            this.theme = theme;
            this.condition = condition;
            this.placeInfo = placeInfo;
            this.sponsor = sponsor;
        }
    }

    /** A phone number. */
    public static class TelPhoneNumber {
        public final String telPhoneNumber;

        public TelPhoneNumber(String telPhoneNumber) {
            this.telPhoneNumber = telPhoneNumber;
        }
    }

    /** A text message to send (SMS or MMS). */
    public static class SmsContent {
        /**
         * Neither field is checked by the constructor, so either may be null.
         */
        public final String destPhoneNumber;
        public final String msgContent;

        public SmsContent(String destPhoneNumber, String msgContent) {
            this.destPhoneNumber = destPhoneNumber;
            this.msgContent = msgContent;
        }
    }

    /** A link, with its title when given. */
    public static class LinkUrl {
        public final String theme;
        public final String linkValue;

        public LinkUrl(String theme, String linkValue) {
            this.theme = theme;
            this.linkValue = linkValue;
        }
    }

    /** A place on the globe. */
    public static class LocationCoordinate {
        /**
         * Plain doubles with no range check, so any value passes through as given.
         */
        public final double latitude;
        public final double longitude;

        public LocationCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** A person's card: name, organisation, phone numbers and e-mail addresses. */
    public static class ContactDetail {
        public final String name;
        public final String company;
        /**
         * These arrays, like DriverInfo's map, are stored by reference and can be changed through
         * any other reference the caller kept.
         */
        public final String[] telPhoneNumbers;
        public final String[] emailContents;

        public ContactDetail(String name, String company, String[] telPhoneNumbers, String[] emailContents) {
            this.name = name;
            this.company = company;
            this.telPhoneNumbers = telPhoneNumbers;
            this.emailContents = emailContents;
        }
    }

    /** A driver's licence, by its AAMVA element ids (DCS family name, DAC given name, DAQ number ...). */
    public static class DriverInfo {
        public final java.util.Map<String, String> elements;

        public DriverInfo(java.util.Map<String, String> elements) {
            this.elements = elements;
        }
    }

    /** A vehicle identification number, its maker code and model year letter. */
    public static class VehicleInfo {
        public final String vin;
        public final String manufacturerCode;
        public final char modelYear;

        public VehicleInfo(String vin, String manufacturerCode, char modelYear) {
            this.vin = vin;
            this.manufacturerCode = manufacturerCode;
            this.modelYear = modelYear;
        }
    }
}
