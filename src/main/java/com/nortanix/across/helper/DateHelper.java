package com.nortanix.across.helper;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Calendar helpers that read and build fields in UTC, so hour and day boundaries follow UTC rather
 * than the device zone.
 */
public class DateHelper {
    private static final TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

    public static Calendar getUtcCalendar() {
        return Calendar.getInstance(utcTimeZone);
    }

    /**
     * Whole years from birth to now, in UTC. If the birthday has not come yet this year, one is
     * taken off: born on the 15th of June and checked on the 14th of June, the result is one less
     * than the year difference.
     */
    public static int getAgeInYears(final Date birth) {
        Calendar now = getUtcCalendar();
        Calendar target = getUtcCalendar();
        target.setTime(birth);

        // age in years = now(year) - birth(year)
        int res = now.get(Calendar.YEAR) - target.get(Calendar.YEAR);
        // A birth year after the current year gives 0 rather than a negative age.
        if (res < 0) {
            res = 0;
        } else if (now.get(Calendar.MONTH) < target.get(Calendar.MONTH)
            || (now.get(Calendar.MONTH) == target.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < target.get(Calendar.DAY_OF_MONTH))) {
            res -= 1;
        }

        return res;
    }

    /**
     * check given time is between from and to.
     * @param cal Calendar object
     * @param from start time hour. equal or greater than this, then true
     * @param to end time hour. less than this (if < to, then true)
     * @return true if the hour of cal is in the range
     */
    public static boolean betweenHours(final Calendar cal, int from, int to) {
        boolean res;
        // Hour of day, 0 to 23, in whatever zone cal carries.
        int h = cal.get(Calendar.HOUR_OF_DAY);
        // Bounds are taken modulo 24, so 24 behaves like 0.
        from = from % 24;
        to = to % 24;

        // from == to, always true
        if (from == to) {
            res = true;
        }
        // ex) from 12hour, to 19hours
        else if (from < to) {
            // The start hour is included and the end hour is not: from 12, to 19 is true for 12
            // through 18.
            if (from <= h && h < to) {
                res = true;
            } else {
                res = false;
            }
        // ex) from 19hours, to 1hours
        } else {
            // The range wraps past midnight: from 22, to 2 is true for 22, 23, 0 and 1.
            if (from <= h || h < to) {
                res = true;
            } else {
                res = false;
            }
        }

        return res;
    }

    /**
     * Milliseconds from cal to the next time the clock shows the given hour, on cal's date or the
     * day after.
     */
    public static long getMillisUntilNextHour(final Calendar cal, int hour) {
        Calendar newCal = getUtcCalendar();
        newCal.set(
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH),
            hour,
            0,
            0);
        newCal.set(Calendar.MILLISECOND, 0);

        // At or past the target hour, the next day is used. At 13:30 with hour 9 the result is
        // 19.5 hours. At 9:10 with hour 9 it is nearly a full day, not zero.
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        if (currentHour >= hour) {
            // add 1 days
            newCal.add(Calendar.DAY_OF_MONTH, 1);
        }

        return newCal.getTimeInMillis() - cal.getTimeInMillis();
    }
}
