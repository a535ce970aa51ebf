/*
 * Tests DateUtils' day comparisons across a year boundary and its count of whole minutes between
 * two dates.
 */
package velnedex.corp.velderio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The day rules behind the "today / tomorrow" labels of event lists and the inbox. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /**
     * GregorianCalendar months are zero-based, so callers pass Calendar constants; the date is
     * built in the default time zone.
     */
    private static Date at(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month, day, hour, minute).getTime();
    }

    @Test
    public void dayLabelsCarryAcrossTheYearEnd() {
        Date newYearsEve = at(2026, Calendar.DECEMBER, 31, 23, 30);
        Date newYearsDay = at(2027, Calendar.JANUARY, 1, 0, 15);
        // The second date is the reference: 00:15 on the first of January is tomorrow from 23:30
        // the evening before, though the two are only 45 minutes apart.
        assertTrue(DateUtils.isTomorrow(newYearsDay, newYearsEve));
        assertTrue(DateUtils.isYesterday(newYearsEve, newYearsDay));
        assertFalse(DateUtils.isToday(newYearsDay, newYearsEve));
        assertTrue(DateUtils.isToday(at(2026, Calendar.DECEMBER, 31, 0, 1), newYearsEve));
    }

    @Test
    public void minutesBetweenTruncatesAndIsNeverNegative() {
        // The start is 179 000 ms after the finish, which is 2.98 minutes and truncates to 2;
        // swapping the arguments gives minus 2.98, which comes back as 0.
        Date start = new Date(1_000_000L + 179_000L);
        Date finish = new Date(1_000_000L);
        assertEquals(2, DateUtils.minutesBetween(start, finish));
        assertEquals(0, DateUtils.minutesBetween(finish, start));
    }
}
