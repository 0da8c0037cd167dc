/*
 * Each formatter is built fresh for every call, because SimpleDateFormat is not thread-safe and
 * the class keeps no shared instance. Both patterns use Locale.US and UTC, and leniency is turned
 * off. As a result, the digits and the literal T and Z never vary with the device's locale or time
 * zone, and out-of-range fields are rejected rather than rolled over.
 */
package com.mivorio.dev694692.app782027;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times as sortable UTC text, the form of the API's publishedAt: the provider, the service and the
 * loader compare these texts, so every stored time has one form. Stored times carry milliseconds,
 * so that a refresh tells the entries it wrote from those a moment older.
 */
public final class DateUtils {
    private static final String STORED = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String PUBLISHED = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private DateUtils() {
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    public static String now() {
        return format(STORED).format(new Date());
    }

    /**
     * Returns exactly what now() does, the form with milliseconds.
     */
    public static String currentTimestamp() {
        return now();
    }

    /**
     * Reads a stored time or a publishedAt back; null for text that it can't read.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        // STORED is tried first. A publishedAt text has Z where STORED expects the milliseconds'
        // dot, so that parse fails and PUBLISHED reads it. Text that fits neither form, or null,
        // yields null.
        for (String pattern : new String[] { STORED, PUBLISHED }) {
            try {
                return format(pattern).parse(text);
            } catch (ParseException e) {
                // Try the next form.
            }
        }
        return null;
    }
}
