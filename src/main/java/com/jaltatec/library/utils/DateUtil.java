/*
 * Converts between Date objects, text in a few fixed patterns, and counts of seconds or millis
 * measured from 1970 or from 2000-01-01. It also offers small calendar helpers for day arithmetic,
 * age and month length. Most formatters and parsers go through format and parse, which build a new
 * Locale.US SimpleDateFormat per call in the device's default time zone, unless a method sets UTC
 * or GMT itself. Most Y2K methods measure from getMillisOfY2k, which is local midnight of
 * 2000-01-01, while getCurrentSecondOverY2k() measures from the UTC midnight. The only shared
 * mutable state is the static timeStampFormat used by formatTimeStampStringFast.
 */
package com.jaltatec.library.utils;

import android.util.Log;

import com.jaltatec.library.utils.trinea.StringUtils;
import com.jaltatec.library.utils.zhy.L;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    public static final String PATTERN_DATETIME = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_DATE = "yyyy-MM-dd";

    /**
     * The compat patterns hold the same fields as the dashed ones without separators, e.g.
     * 20000101 for 2000-01-01.
     */
    public static final String PATTERN_COMPAT_DATETIME = "yyyyMMddHHmmss";
    public static final String PATTERN_COMPAT_DATE = "yyyyMMdd";
    public static final String PATTERN_TIMESTAMP = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * The same separator is used to build the h : m : s strings and to split them in
     * getSecondFromTimeString, so changing it affects both directions.
     */
    private static final String TIME_SEPERATOR = " : ";

    // Thread unsafe, should not use concurrently
    private static final SimpleDateFormat timeStampFormat = new SimpleDateFormat(
            PATTERN_TIMESTAMP, Locale.US);

    private static final String TAG = "DateUtil";

    public static String formatDateString(Date d) {
        return format(d, PATTERN_DATE);
    }

    public static String formatCompatDateString(Date d) {
        return format(d, PATTERN_COMPAT_DATE);
    }

    public static String formatCompatDateTimeString(Date d) {
        return format(d, PATTERN_COMPAT_DATETIME);
    }

    public static String formatDateTimeString(Date d) {
        return format(d, PATTERN_DATETIME);
    }

    /**
     * Fixes the zone to UTC, so the same Date gives a different wall time from
     * formatDateTimeString unless the device zone is UTC.
     */
    public static String formatDateTimeStringUTC(Date d) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(PATTERN_DATETIME, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(d);
    }

    /**
     * A new formatter is built for every call, so no formatter state is shared between calls; the
     * zone is the device default.
     */
    public static String format(Date d, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern,
                Locale.US);

        return simpleDateFormat.format(d);
    }

    /**
     * Splits a second count into hours, minutes and seconds, each zero-padded to at least two
     * digits, so 3725 gives 01 : 02 : 05. Hours do not wrap at 24, so 90000 gives 25 : 00 : 00.
     */
    public static String formatTimeFromSecond(int second) {
        return StringUtils.formatUS("%1$02d", second / 3600) + TIME_SEPERATOR +
                StringUtils.formatUS("%1$02d", second % 3600 / 60) + TIME_SEPERATOR +
                StringUtils.formatUS("%1$02d", second % 3600 % 60);
    }

    /**
     * Drops the seconds part, so 3725 gives 01 : 02.
     */
    public static String formatHHmmFromSecond(int second) {
        return StringUtils.formatUS("%1$02d", second / 3600) + TIME_SEPERATOR +
                StringUtils.formatUS("%1$02d", second % 3600 / 60);
    }

    /**
     * Minutes do not wrap at 60, so 3725 gives 62 : 05.
     */
    public static String formatMMssFromSecond(int second) {
        return StringUtils.formatUS("%1$02d", second / 60) + TIME_SEPERATOR +
                StringUtils.formatUS("%1$02d", second % 60);
    }

    /**
     * Unpadded minute'second" form, so 125 gives 2'5".
     */
    public static String formatMMss2FromSecond(int second) {
        int min = second / 60;
        int sec = second % 60;

        return StringUtils.formatUS("%1$d'%2$d\"", min, sec);
    }

    /**
     * Reverses formatTimeFromSecond by splitting on the exact " : " text, trimming each block and
     * weighting the blocks by 3600, 60 and 1, so "01 : 02 : 05" gives 3725. Fewer than three
     * blocks throws ArrayIndexOutOfBoundsException, and a non-numeric block throws
     * NumberFormatException.
     */
    public static int getSecondFromTimeString(String time) {
        String[] blocks = time.split(TIME_SEPERATOR);

        return Integer.parseInt(blocks[0].trim()) * 60 * 60
                + Integer.parseInt(blocks[1].trim()) * 60
                + Integer.parseInt(blocks[2].trim());
    }

    /**
     * Minute within the hour, so 3725 gives 2, while getHour gives the whole hours, 1 for the same
     * input.
     */
    public static int getMinute(int second) {
        return second % (60 * 60) / 60;
    }

    public static int getHour(int second) {
        return second / (60 * 60);
    }

    public static String getCurrentDateTimeString() {
        return formatDateTimeString(getCurrentDate());
    }

    public static String getCurrentDateString() {
        return formatDateString(getCurrentDate());
    }

    public static String getCurrentCompatDateString() {
        return formatCompatDateString(getCurrentDate());
    }

    public static String getCurrentCompatDateTimeString() {
        return formatCompatDateTimeString(getCurrentDate());
    }

    public static String formatTimeStampString(Date date) {
        return format(date, PATTERN_TIMESTAMP);
    }

    /**
     * Reuses the shared static formatter instead of building one as formatTimeStampString does;
     * both produce yyyy-MM-dd HH:mm:ss.SSS in the default zone.
     */
    public static String formatTimeStampStringFast(Date date) {
        return timeStampFormat.format(date);
    }

    public static Date getCurrentDate() {
        return Calendar.getInstance().getTime();
    }

    /**
     * Compares yyyyMMdd text in the default zone, so any instant within the current local calendar
     * day counts as today.
     */
    public static boolean isToday(Date d) {
        String targetDate = formatCompatDateString(d);

        return isTodayCompat(targetDate);
    }

    /**
     * compat date string use format like "yyyyMMdd"
     *
     * @param compatDate
     * @return
     */
    public static boolean isTodayCompat(String compatDate) {
        // Now is formatted in the default zone and compared as text, so a null or differently
        // shaped string gives false.
        return formatCompatDateString(getCurrentDate()).equals(compatDate);
    }

    /**
     * When the instant falls in daylight saving time in the default zone, the DST shift is added
     * before measuring from local Y2K midnight, so with a one-hour shift a summer instant gains
     * 3600 seconds.
     */
    public static long getSecondOverY2k(Date date) {
        long millis = date.getTime();
        if (TimeZone.getDefault().inDaylightTime(new Date(millis))) {
            millis += TimeZone.getDefault().getDSTSavings();
        }
        return (millis - getMillisOfY2k()) / 1000;
    }

    public static long getCurrentSecondOverY2k() {
        L.e("default timezone=" + TimeZone.getDefault().getDisplayName());
        // The UTC calendar built here only feeds the L.e calls; the returned value comes from the
        // default-zone calendar below.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long now = c.getTimeInMillis();
        Date utcTime = new Date(now);
        L.e("utcMillis=%d,utcTime=%s", now,
                formatDateTimeStringUTC(utcTime));

        c = Calendar.getInstance();

        now = c.getTimeInMillis();
        Date defaultTime = new Date(now);
        L.e("currMillis=%s, currTime=%s", String.valueOf(now),
                formatDateTimeString(defaultTime));

        // getOffset covers raw offset plus DST for that instant, so the sum is the local
        // wall-clock time in millis. In a UTC+8 zone the result is 28800 seconds larger than the
        // pure UTC count since Y2K.
        now += TimeZone.getDefault().getOffset(now);

        return (now - getMillisOfY2kUTC()) / 1000;
    }

    /**
     * Seconds from 2000-01-01 midnight in the default zone to the current moment.
     */
    public static long getCurrentSecondOverY2k(String compatDate) {
        long specialMillisOfDate = Calendar.getInstance().getTimeInMillis();

        return (specialMillisOfDate - getMillisOfY2k()) / 1000;
    }

    /**
     * Millis over y2k of the start of the given "yyyy-MM-dd" day.
     *
     * @param compatDate
     * @return
     */
    public static long getZeroMillisOverY2k(String compatDate) {

        // clear() resets every field, so the set call below yields exactly midnight; set alone
        // would leave the milliseconds of now in place.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // Expects dashed yyyy-MM-dd text, and the month is made zero-based for Calendar. For
        // example, 2000-01-01 gives year 2000, month 0 and day 1, and the method returns 0 because
        // that is the origin itself.
        String[] blocks = compatDate.split("-");
        int year = Integer.parseInt(blocks[0].trim());
        int month = Integer.parseInt(blocks[1].trim()) - 1;
        int day = Integer.parseInt(blocks[2].trim());

        cal.set(year, month, day, 0, 0, 0);
        return cal.getTimeInMillis() - getMillisOfY2k();
    }

    /**
     * Millis over y2k of the start of the day of the given date.
     *
     * @param date
     * @return
     */
    public static long getZeroMillisOverY2k(Date date) {
        // Reads the local year, month and day of the date, then rebuilds local midnight from them
        // after clear(), which also drops the millisecond field.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        cal.clear();
        cal.set(year, month, day, 0, 0, 0);

        return cal.getTimeInMillis() - getMillisOfY2k();
    }

    /**
     * The int argument is multiplied by 3600000, so it counts hours added to the day's midnight;
     * for example, 2 adds 7200000 ms.
     */
    public static long getMillisOverY2k(String compatDate, int second) {
        long specialMillisOfDate = getZeroMillisOverY2k(compatDate);

        // computed in int, so large hour values overflow
        return specialMillisOfDate + (second * 60 * 60 * 1000);
    }

    /**
     * Same as the string form, but the day is taken from a Date in the default zone.
     */
    public static long getMillisOverY2k(Date date, int second) {
        long specialMillisOfDate = getZeroMillisOverY2k(date);

        // computed in int, so large hour values overflow
        return specialMillisOfDate + (second * 60 * 60 * 1000);
    }

    /**
     * Day start in seconds plus second*3600, so the argument again counts hours. Both midnights
     * are built with zero millis, so the division by 1000 loses nothing.
     */
    public static long getSecondOverY2k(Date date, int second) {
        long zeroSecond = getZeroMillisOverY2k(date) / 1000;

        return zeroSecond + (second * 60 * 60);
    }

    /**
     * Parses yyyyMMddHHmmss as a GMT wall time and returns Unix seconds, so 20000101000000 gives
     * 946684800 (SECOND_BETWEEN_Y2K_AND_Y1970). Any parse failure is caught and reported, and the
     * method returns 0.
     */
    public static long getSecondOverY1970FromCompatDateTimeString(String compatDateTime) {

        SimpleDateFormat format = new SimpleDateFormat(PATTERN_COMPAT_DATETIME, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date d = null;

        try {
            d = format.parse(compatDateTime);

            return d.getTime() / 1000;
        } catch (Exception e) {
            Log.e(TAG, "parse()", e);
        }

        return 0;
    }

    /**
     * Millis of 2000-01-01 00:00:00 in the default time zone.
     *
     * @return
     */
    private static long getMillisOfY2k() {
        // clear() followed by set() makes the value exactly local midnight with zero millis; the
        // local Y2K calculations in this class are measured from it.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2000, 0, 1, 0, 0, 0);
        long y2kMillis = cal.getTimeInMillis();
        Date date = new Date(y2kMillis);

        // The formatting runs only when L.isDebug is true, so otherwise the two extra formatters
        // are never created.
        if (L.isDebug) {
            L.e("utcTime=%s, defaultTime=%s",
                    DateUtil.formatDateTimeStringUTC(date),
                    DateUtil.formatDateTimeString(date));
        }
        return y2kMillis;
    }

    /**
     * Same as getMillisOfY2k but in UTC, so the value does not depend on the device zone; only
     * getCurrentSecondOverY2k() uses it.
     */
    private static long getMillisOfY2kUTC() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(2000, 0, 1, 0, 0, 0);
        long y2kMillis = cal.getTimeInMillis();
        Date date = new Date(y2kMillis);

        if (L.isDebug) {
            L.e("utcTime=%s, defaultTime=%s",
                    DateUtil.formatDateTimeStringUTC(date),
                    DateUtil.formatDateTimeString(date));
        }

        return y2kMillis;
    }

    /**
     * Adds the count to local Y2K midnight, which undoes getSecondOverY2k for instants outside
     * daylight saving time. setTimeInMillis sets every field, so the preceding clear() does not
     * change the result.
     */
    public static Date getDateFromSecondOverY2k(long secondOverY2k) {
        long millisOverY2k = getMillisOfY2k();
        millisOverY2k += secondOverY2k * 1000;
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTimeInMillis(millisOverY2k);

        return cal.getTime();
    }

    public static String getDateStringFromSecondOverY2k(long secondOverY2k) {
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_DATE, Locale.US);
        return sdf.format(getDateFromSecondOverY2k(secondOverY2k));
    }

    /**
     * The literal equals SECOND_BETWEEN_Y2K_AND_Y1970, and rebasing through local Y2K midnight
     * shifts the Date by the zone offset of 2000-01-01. In a UTC+8 zone the Date is 8 hours before
     * the Unix instant, so its local formatting shows the UTC wall clock.
     */
    public static java.util.Date getDateFromSecondOverY1970(long secondOverY1970) {
        return getDateFromSecondOverY2k(secondOverY1970 - 946684800);
    }

    public static String getDateStringFromSecondOverY1970(long secondOverY1970) {
        return getDateStringFromSecondOverY2k(secondOverY1970 - 946684800);
    }

    public static String getCompatDateStringFromSecondOverY2k(long secondOverY2k) {
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_COMPAT_DATE, Locale.US);
        return sdf.format(getDateFromSecondOverY2k(secondOverY2k));
    }

    public static String getCompatDateStringFromSecondOverY1970(
            long secondOverY1970) {
        return getCompatDateStringFromSecondOverY2k(secondOverY1970 - 946684800);
    }

    public static String getCompatDateTimeStringFromSecondOverY2k(
            long secondOverY2k) {
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_COMPAT_DATETIME, Locale.US);
        return sdf.format(getDateFromSecondOverY2k(secondOverY2k));
    }

    /**
     * Unlike the other 1970 helpers, this one formats the Unix instant directly in GMT instead of
     * rebasing through Y2K, so 946684800 gives 20000101000000 in any device zone.
     */
    public static String getCompatDateTimeStringFromSecondOverY1970(
            long secondOverY1970) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTimeInMillis(secondOverY1970 * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_COMPAT_DATETIME, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        return sdf.format(cal.getTime());
    }

    public static String getDateTimeStringFromSecondOverY2k(
            long secondOverY2k) {
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_DATETIME, Locale.US);
        return sdf.format(getDateFromSecondOverY2k(secondOverY2k));
    }

    public static String getDateTimeStringFromSecondOverY1970(
            long secondOverY1970) {
        return getDateTimeStringFromSecondOverY2k(secondOverY1970 - 946684800);
    }

    public static Date parse(String dateStr) {
        return parse(dateStr, PATTERN_DATE);
    }

    /**
     * Builds a fresh SimpleDateFormat in the default zone, lenient by default. Any exception, a
     * null string included, is caught and reported and null is returned, so callers must handle
     * null.
     */
    public static Date parse(String dateStr, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern,
                Locale.US);

        try {
            return simpleDateFormat.parse(dateStr);
        } catch (Exception e) {
            Log.e(TAG, "parse()", e);
        }

        return null;
    }

    public static Date parseDateTimeString(String dateStr) {
        return parse(dateStr, PATTERN_DATETIME);
    }

    public static Date parseCompatDateString(String dateStr) {
        return parse(dateStr, PATTERN_COMPAT_DATE);
    }

    public static Date parseCompatDateTimeString(String dateStr) {
        return parse(dateStr, PATTERN_COMPAT_DATETIME);
    }

    public static Date addDay(Date d, int day) {
        return add(d, Calendar.DAY_OF_MONTH, day);
    }

    public static Date addSecond(Date d, int second) {
        return add(d, Calendar.SECOND, second);
    }

    /**
     * Calendar.add in the default zone carries over into higher fields, so 31 January plus one day
     * gives 1 February. A day added across a DST change keeps the wall-clock time instead of
     * adding exactly 24 hours.
     */
    public static Date add(Date d, int field, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        calendar.add(field, offset);

        return calendar.getTime();
    }

    /**
     * Null in gives null out. Otherwise the text is parsed as yyyy-MM-dd, shifted and
     * re-formatted; text that fails to parse yields null from parse, and Calendar.setTime then
     * throws a NullPointerException.
     */
    public static String addDay(String dateStr, int day) {
        if (dateStr == null)
            return null;

        return formatDateString(addDay(parse(dateStr), day));
    }

    public static String addOneDay(String dateStr) {
        return addDay(dateStr, 1);
    }

    public static Date getStartDate(Date date) {
        return null;
    }

    /**
     * Result is the next local midnight after the given date's day, an exclusive end for that day.
     */
    public static Date getEndDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The time of day is set to 00:00:00.000, so adding one day gives the next midnight.
        setTimeZero(calendar);

        return addDay(calendar.getTime(), 1);
    }

    /**
     * Only the four time fields are set, not clear(), so year, month and day survive while the
     * time drops to 00:00:00.000.
     */
    private static void setTimeZero(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static Date subtractDay(Date d, int days) {
        return addDay(d, -days);
    }

    /**
     * Takes d1 minus d2 in millis, divides by 86400000 and truncates toward zero, so 36 hours
     * gives 1 and minus 36 hours gives -1. A 23-hour span across a DST change gives 0.
     */
    public static int subtractDay(Date d1, Date d2) {
        Calendar c = Calendar.getInstance();
        c.setTime(d1);
        long millis1 = c.getTimeInMillis();
        c.clear();
        c.setTime(d2);
        long millis2 = c.getTimeInMillis();
        long gap = millis1 - millis2;
        return (int) (gap / (1000 * 60 * 60 * 24));
    }

    public static int subtractDay(String dateStr, Date d) throws ParseException {
        Date requiredDate = parse(dateStr);

        return subtractDay(requiredDate, d);
    }

    public static int subtractDay(String dateStr1, String dateStr2) {
        return subtractDay(parse(dateStr1), parse(dateStr2));
    }

    /**
     * replaceAll takes a regex, and a dash outside a character class is literal, so 2000-01-01
     * becomes 20000101.
     */
    public static String toCompatDateString(String date) {
        return date.replaceAll("-", "");
    }

    public static String toCompatDateTimeString(String dateTime) {
        // The character class removes dashes, spaces and colons, turning yyyy-MM-dd HH:mm:ss into
        // yyyyMMddHHmmss.
        return dateTime.replaceAll("[- :]", "");
    }

    /**
     * Needs at least eight characters, or substring throws StringIndexOutOfBoundsException;
     * anything after the eighth is dropped.
     */
    public static String toDateString(String compatDate) {
        return String.format("%s-%s-%s", compatDate.substring(0, 4), compatDate.substring(4, 6),
                compatDate.substring(6, 8));
    }

    /**
     * The seconds are everything from index 12 on, so any trailing text is kept; fewer than 12
     * characters throws.
     */
    public static String toDateTimeString(String compatDateTime) {
        return String.format("%s-%s-%s %s:%s:%s", compatDateTime.substring(0, 4),
                compatDateTime.substring(4, 6), compatDateTime.substring(6, 8),
                compatDateTime.substring(8, 10), compatDateTime.substring(10, 12),
                compatDateTime.substring(12));
    }

    /**
     * Returns today's local midnight and the next one as yyyy-MM-dd HH:mm:ss strings, forming a
     * half-open range. Both calendars start at now, and each is reduced to its date and rebuilt at
     * midnight after clear(). tomorrowC is advanced before its fields are read, so month and year
     * ends carry over.
     */
    public static String[] getTodayRange() {
        String[] range = new String[2];

        Calendar todayC = Calendar.getInstance(); // equals current date by default
        Calendar tomorrowC = Calendar.getInstance();

        int year = todayC.get(Calendar.YEAR);
        int month = todayC.get(Calendar.MONTH);
        int day = todayC.get(Calendar.DAY_OF_MONTH);

        // wipe out hour, minute, second to 0
        todayC.clear();
        // set today 00:00:00 as time zero
        todayC.set(year, month, day, 0, 0, 0);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                PATTERN_DATETIME, Locale.US);
        String startTimeStr = simpleDateFormat.format(todayC.getTime());

        // get 1 day more
        tomorrowC.add(Calendar.DAY_OF_MONTH, 1);
        year = tomorrowC.get(Calendar.YEAR);
        month = tomorrowC.get(Calendar.MONTH);
        day = tomorrowC.get(Calendar.DAY_OF_MONTH);
        tomorrowC.clear();

        // set tomorrow 00:00:00 as time zero
        tomorrowC.set(year, month, day, 0, 0, 0);

        String endTimeStr = simpleDateFormat.format(tomorrowC.getTime());

        range[0] = startTimeStr;

        range[1] = endTimeStr;

        return range;
    }

    public static String getDateStringFromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return formatDateString(calendar.getTime());
    }

    /**
     * The Calendar round trip does not change the value, so this equals new Date(millis).
     */
    public static Date millis2Date(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        return calendar.getTime();

    }

    /**
     * Counts whole years completed: the year difference, minus one unless this year's month and
     * day have reached the birthday. For example, born in June with today in March gives yearNow -
     * yearBirth - 1. The current fields are read before setTime overwrites the same Calendar.
     */
    public static int getAge(Date birthDate) {
        Calendar calendar = Calendar.getInstance();
        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH);
        int dateNow = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTime(birthDate);
        int yearBirth = calendar.get(Calendar.YEAR);
        int monthBirth = calendar.get(Calendar.MONTH);
        int dateBirth = calendar.get(Calendar.DAY_OF_MONTH);

        return monthNow > monthBirth || (monthNow == monthBirth && dateNow >= dateBirth) ?
                yearNow - yearBirth : yearNow - yearBirth - 1;
    }

    /**
     * Eight characters selects yyyyMMdd, and anything else is parsed as yyyy-MM-dd. Text that
     * fails to parse gives null, and getAge then throws a NullPointerException.
     */
    public static int getAge(String date) {
        String pattern = date.length() == 8 ? PATTERN_COMPAT_DATE : PATTERN_DATE;

        return getAge(parse(date, pattern));
    }

    public static int getAgeFromCompatBirthday(String birthday) {
        return getAge(parse(birthday, PATTERN_COMPAT_DATE));
    }

    /**
     * Month is 1-based here, unlike Calendar, and any value outside 1 to 12 throws a
     * RuntimeException with no message. For example, month 2 gives 29 in 2000 and 28 in 1900.
     */
    public static int getDays(int year, int month) {
        if (month < 1 || month > 12)
            throw new RuntimeException();

        return (month == 2) ? (isLeapYear(year) ? 29 : 28) : (
                (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 ||
                        month == 12) ? 31 : 30);
    }

    /**
     * && binds tighter than ||, giving the Gregorian rule "divisible by 4 but not by 100, or by
     * 400", so 1900 is not a leap year and 2000 is.
     */
    public static boolean isLeapYear(int year) {
        return (year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * Prints the seconds between the two midnights parsed in the default zone, which equals
     * SECOND_BETWEEN_Y2K_AND_Y1970 where the zone had the same offset on both dates.
     */
    public static void main(String[] args) {
        String compatDate = "20000101000000";
        long millis2000 = DateUtil.parse(compatDate, PATTERN_COMPAT_DATETIME).getTime();
        String compatDate1970 = "19700101000000";
        long millis1970 = DateUtil.parse(compatDate1970, PATTERN_COMPAT_DATETIME).getTime();

        System.out.println("year 2000 & year 1970 between second=" + (millis2000 - millis1970) / 1000);
    }

    /**
     * Seconds in a 24-hour day, 86400.
     */
    public static final int ONE_DAY_SECOND = 24 * 60 * 60;
    public static final int SECOND_BETWEEN_Y2K_AND_Y1970 = 946684800;

}
