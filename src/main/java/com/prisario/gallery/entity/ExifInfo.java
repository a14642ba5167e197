/*
 * Reads a photo's EXIF block once in read() and formats single tags for display. Each getter
 * returns null when the file could not be read, when the tag is missing, or when a numeric tag is
 * zero or less.
 */
package com.prisario.gallery.entity;

import android.content.Context;

import androidx.exifinterface.media.ExifInterface;

import java.text.DecimalFormat;

import tool.app.safe.applocker.R;

/** The camera details of a photo, read from its EXIF tags; a missing tag reads as null. */
public class ExifInfo {
    /**
     * Null when the ExifInterface constructor threw; get and getDouble then give null and 0.
     */
    private ExifInterface exif;

    /** Never null: a file without EXIF gives an ExifInfo whose values are all null. */
    public static ExifInfo read(String path) {
        ExifInfo info = new ExifInfo();
        try {
            // Any failure to open or parse the file is ignored here.
            info.exif = new ExifInterface(path);
        } catch (Exception ignored) {
        }
        return info;
    }

    private String get(String tag) {
        return exif == null ? null : exif.getAttribute(tag);
    }

    private double getDouble(String tag) {
        return exif == null ? 0 : exif.getAttributeDouble(tag, 0);
    }

    public String getModel() {
        return get(ExifInterface.TAG_MODEL);
    }

    public String getFocalLength() {
        double value = getDouble(ExifInterface.TAG_FOCAL_LENGTH);
        // 4.25 gives "4.25mm" and 4.0 gives "4mm".
        return value > 0 ? new DecimalFormat("0.##").format(value) + "mm" : null;
    }

    public String getAperture() {
        double value = getDouble(ExifInterface.TAG_F_NUMBER);
        // One decimal is kept: 1.8 gives "f/1.8" and 2 gives "f/2.0".
        return value > 0 ? "f/" + new DecimalFormat("0.0").format(value) : null;
    }

    public String getIso() {
        return get(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY);
    }

    public String getWhiteBalance(Context context) {
        String value = get(ExifInterface.TAG_WHITE_BALANCE);
        if (value == null) return null;
        // The value "0" reads as auto; any other value reads as manual.
        return context.getString("0".equals(value) ? R.string.white_balance_auto : R.string.white_balance_manual);
    }

    public String getFlash(Context context) {
        String value = get(ExifInterface.TAG_FLASH);
        if (value == null) return null;
        int flash;
        try {
            // A non-numeric Flash value gives null instead of an exception.
            flash = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return null;
        }
        // Bit 0 of the Flash tag says whether the flash fired.
        return context.getString((flash & 1) != 0 ? R.string.flash_fired : R.string.flash_not_fired);
    }

    public String getExposureTime() {
        double value = getDouble(ExifInterface.TAG_EXPOSURE_TIME);
        if (value <= 0) return null;
        // One second or more prints in seconds, e.g. 2.5 gives "2.5s"; shorter times print as a
        // rounded reciprocal, e.g. 0.008 gives "1/125s".
        if (value >= 1) return new DecimalFormat("0.#").format(value) + "s";
        return "1/" + Math.round(1 / value) + "s";
    }
}
