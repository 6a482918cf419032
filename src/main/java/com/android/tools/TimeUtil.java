/*
 * Time helpers: the current Unix time in seconds, and conversion of a zoned timestamp string to
 * the "yyyy-MM-dd HH:mm:ss" form.
 */
package com.android.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtil {
    private static final DateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final DateFormat zonedDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssz");
    private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public static int currentUnixTime() {
        // Milliseconds are divided by 1000 and truncated to an int.
        return (int)(System.currentTimeMillis() / 1000);
    }

    public static String reformatDate(String dateString) {
        String theDate = dateString;
        try {
            // A "T" separator is replaced by a space, the trailing zone is parsed, and the instant
            // is formatted in the default zone; if parsing fails the input is returned unchanged.
            theDate = fullDateFormat.format(zonedDateFormat.parse(theDate.replace("T", " ")));
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        return theDate;
    }
}
