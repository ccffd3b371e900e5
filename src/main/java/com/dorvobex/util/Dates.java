/*
 * Parses server timestamps as UTC with a new SimpleDateFormat on each call, since that class is
 * not thread-safe; an unparseable string prints its stack trace and yields the current time, never
 * null.
 */
package com.dorvobex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Dates {
    public static Date fromApiString(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d'T'k:m:s'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException ex) {
            ex.printStackTrace();
            date = new Date();
        }
        return date;
    }

}
