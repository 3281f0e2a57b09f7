/*
 * Static helpers for null-tolerant equality and ordering, boxing and unboxing of long and int
 * arrays, and turning millisecond counts into clock strings and back. The methods are independent
 * and keep no state; each formatter builds its own Formatter or SimpleDateFormat per call.
 * getFormatSubtleHMS writes the four-field hours:minutes:seconds:hundredths form that
 * millisecondForString parses.
 */
package coustom.unity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class ObjectUtils {

    public static boolean isEquals(Object firstObj, Object secondObj) {
        // Two nulls count as equal; otherwise the first object's equals decides.
        return firstObj == null ? secondObj == null : firstObj.equals(secondObj);
    }

    public static Long[] transformLongArray(long[] source) {
        Long[] result = new Long[source.length];
        for (int i = 0; i < source.length; i++) {
            result[i] = source[i];
        }
        return result;
    }

    /**
     * Unboxes each element, so a null entry throws NullPointerException.
     */
    public static long[] transformLongArray(Long[] source) {
        long[] result = new long[source.length];
        for (int i = 0; i < source.length; i++) {
            result[i] = source[i];
        }
        return result;
    }

    public static Integer[] transformIntArray(int[] source) {
        Integer[] result = new Integer[source.length];
        for (int i = 0; i < source.length; i++) {
            result[i] = source[i];
        }
        return result;
    }

    public static int[] transformIntArray(Integer[] source) {
        int[] result = new int[source.length];
        for (int i = 0; i < source.length; i++) {
            result[i] = source[i];
        }
        return result;
    }

    /**
     * Orders null before any non-null value; two non-null values are cast to Comparable, so a type
     * that doesn't implement it throws ClassCastException.
     */
    public static <V> int compare(V lValue, V rValue) {

        if (lValue == null) {
            return rValue == null ? 0 : -1;
        } else {
            return rValue == null ? 1 : ((Comparable)lValue).compareTo(rValue);
        }
    }

    /**
     * 播放时间
     * */
    public static String stringForTime(int timeMs) {

        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        // Example: 125000 ms gives 125 seconds, so 2 minutes and 5 seconds, and hours 0 picks the
        // "00:02:05" branch; 3723000 ms gives "1:02:03" with unpadded hours.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%s:%02d:%02d", "00", minutes, seconds).toString();
    }
    public static String stringForMillisecond(long timeMs) {

        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        long hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%s:%02d:%02d", "00", minutes, seconds).toString();
    }
    /**
     * Expects at least four colon-separated fields, hours:minutes:seconds:hundredths; fewer fields
     * throw ArrayIndexOutOfBoundsException. Example: "01:02:03:45" adds 3600000, 120000, 3000 and
     * 450 for 3723450.
     */
    public static int millisecondForString( String srcTime){
        int milliseconds=0;

        String[] inputTime=srcTime.split(":");

        //0  1   2  3
        //00:00:00:00  hours, minutes, seconds, hundredths
        if(!inputTime[0].equals("00")){
            milliseconds+=Integer.parseInt(inputTime[0])*3600000;
        }
        if(!inputTime[1].equals("00")){
            milliseconds+=Integer.parseInt(inputTime[1])*60000;
        }
        if(!inputTime[2].equals("00")){
            milliseconds+=Integer.parseInt(inputTime[2])*1000;
        }
        if(!inputTime[3].equals("00")){
            milliseconds+=Integer.parseInt(inputTime[3])*10;
        }
        return milliseconds;
    }

    /**
     * 返回当前系统时间
     */
    public static String getTime(String pattern) {
        long t = System.currentTimeMillis();
        // Uses the default locale and time zone; an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(t));
    }

    /**
     * 毫秒转化时分秒
     */
    public static String getFormatHMS(long ms) {
        int s = 1000;
        int m = s * 60;
        int h = m * 60;

        // Hours are not wrapped at 24. Example: 3723000 ms gives hour 1, minute 2, second 3,
        // printed "01:02:03".
        long hour = ms / h;
        long minute = ms % h / m;
        long second = ms % h % m / s;

        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 毫秒转化时:分:秒:百分之一秒
     */
    public static String getFormatSubtleHMS(long ms) {
        int totalSeconds = (int) (ms / 1000);
        // Keeps the last three millisecond digits and drops one, giving hundredths. Example:
        // 3723456 ms gives 3723 seconds and 45 hundredths, printed "01:02:03:45".
        int msecond = (int) (ms % 1000 / 10);
        int second = totalSeconds % 60;
        int minute = totalSeconds / 60 % 60;
        int hour = totalSeconds / 3600;

        return String.format("%02d:%02d:%02d:%02d", hour, minute, second, msecond);
    }
}
