/*
 * Formats dates to text and checks text against three fixed patterns held by Formatter, and tells
 * whether a millisecond timestamp falls on the current calendar day. Each method builds its own
 * SimpleDateFormat or Calendar, so calls share no state.
 */
package com.bramelor.android.newfacepass.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public enum Formatter {
        DATE_DASH("yyyy-MM-dd"),
        DATE_BASELINE("yyyy_MM_dd"),
        DATE_TIME_T_DASH("yyyy-MM-dd'T'HH:mm:ss");

        private String formatText;

        Formatter(String formatText) {
            this.formatText = formatText;
        }

        public String getFormatText() {
            return formatText;
        }
    }

    public static String getFormattedDate(Date date, Formatter formatter) {
        DateFormat dateFormat = new SimpleDateFormat(formatter.getFormatText());
        return dateFormat.format(date);
    }

    /**
     * Strict check: non-lenient parsing rejects out-of-range fields, and the round trip also
     * rejects text that lacks the zero padding the pattern prints, such as a one-digit month under
     * DATE_DASH.
     */
    public static boolean canParse(String dateText, Formatter formatter) {
        try {
            DateFormat dateFormat = new SimpleDateFormat(formatter.getFormatText());
            dateFormat.setLenient(false);
            // The text must read back as itself, so trailing characters don't pass.
            return dateFormat.format(dateFormat.parse(dateText)).equals(dateText);
        } catch (ParseException e) {
            return false;
        }
    }

    public static boolean isToday(long millis) {
        // Zero counts as no timestamp rather than the epoch, so it is never today.
        if (millis == 0) {
            return false;
        }
        // Both calendars use the device's default time zone, so the day boundary is local
        // midnight.
        Calendar now = Calendar.getInstance();
        Calendar past = Calendar.getInstance();
        past.setTimeInMillis(millis);
        return past.get(Calendar.YEAR) == now.get(Calendar.YEAR) && past.get(Calendar.MONTH) == now.get(Calendar.MONTH) && past.get
                (Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH);
    }

}
