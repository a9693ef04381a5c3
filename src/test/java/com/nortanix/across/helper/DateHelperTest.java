/*
 * Checks DateHelper's hour windows, time until a given hour, and age counting. The first two use
 * UTC calendars fixed to one day, so their results do not depend on the clock.
 */
package com.nortanix.across.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class DateHelperTest {
    private static Calendar at(int hour, int minute) {
        // Seconds and milliseconds are zeroed, so the millisecond results below are exact
        // multiples of a minute.
        Calendar cal = DateHelper.getUtcCalendar();
        cal.set(2026, Calendar.MARCH, 10, hour, minute, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    @Test
    public void betweenHoursIncludesStartExcludesEndAndWrapsPastMidnight() {
        // The window includes its start and excludes its end: 12:00 is inside 12–19 and 19:00 is
        // not. When start > end, as in 22–2, it wraps past midnight: 23:00 and 1:59 are inside,
        // 2:00 is not. Start 24 with end 0 also counts 5:00.
        assertTrue(DateHelper.betweenHours(at(12, 0), 12, 19));
        assertFalse(DateHelper.betweenHours(at(19, 0), 12, 19));
        assertTrue(DateHelper.betweenHours(at(23, 0), 22, 2));
        assertTrue(DateHelper.betweenHours(at(1, 59), 22, 2));
        assertFalse(DateHelper.betweenHours(at(2, 0), 22, 2));
        assertTrue(DateHelper.betweenHours(at(5, 0), 24, 0));
    }

    @Test
    public void millisUntilNextHourRollsToTheNextDayAtOrPastTheHour() {
        // From 13:30 the next 9:00 is the next day, 19h30m away. At 9:10, past the hour, it is
        // also the next day: 23h50m. From 8:00 it is 1h.
        assertEquals((19 * 60 + 30) * 60_000L, DateHelper.getMillisUntilNextHour(at(13, 30), 9));
        assertEquals((23 * 60 + 50) * 60_000L, DateHelper.getMillisUntilNextHour(at(9, 10), 9));
        assertEquals(60 * 60_000L, DateHelper.getMillisUntilNextHour(at(8, 0), 9));
    }

    @Test
    public void ageInYearsCountsTheBirthdayOnlyOnceReached() {
        Calendar birth = DateHelper.getUtcCalendar();
        birth.add(Calendar.YEAR, -20);
        // Counting back from now: a birthday one day ahead gives 19, one day past gives 20.
        birth.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(19, DateHelper.getAgeInYears(birth.getTime()));
        birth.add(Calendar.DAY_OF_MONTH, -2);
        assertEquals(20, DateHelper.getAgeInYears(birth.getTime()));
    }
}
