/*
 * Formats a Date with a pattern in the default locale and computes local-time start points, where
 * both start values first reset a fresh Calendar to midnight through midnight.
 */
package coustom.unity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 今天零点的毫秒数
     */
    public static long getTodayTimeMillis() {
        return midnight(Calendar.getInstance()).getTimeInMillis();
    }

    /**
     * 本周一零点的毫秒数
     */
    public static long getWeekStartTimeMillis() {
        Calendar calendar = midnight(Calendar.getInstance());
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so adding 5 mod 7 gives days since Monday:
        // Monday 2 gives 0, Wednesday 4 gives 2, Sunday 1 gives 6, so a Sunday rolls back to the
        // previous Monday.
        int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
        return calendar.getTimeInMillis();
    }

    /**
     * Mutates and returns the given calendar, keeping its date and zone while zeroing the time of
     * day.
     */
    private static Calendar midnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
