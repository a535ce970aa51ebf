package velnedex.corp.velderio.core;

import java.util.Calendar;
import java.util.Date;

/**
 * Util methods for date handling
 */
public final class DateUtils {

    /**
     * Shared mutable calendars. Every method that touches them is synchronized on the class so
     * concurrent calls do not overwrite each other's state. They use the default time zone as of
     * class loading.
     */
    private static Calendar mTempCalendar = Calendar.getInstance();
    private static Calendar mYesterdayCalendar = Calendar.getInstance();
    private static Calendar mTodayCalendar = Calendar.getInstance();
    private static Calendar mTomorrowCalendar = Calendar.getInstance();
    private static Calendar mDayAfterTomorrowCalendar = Calendar.getInstance();

    /**
     * Calculate the minutes gap between two dates.
     *
     * @param start  First date.
     * @param finish Second date.
     * @return Number of minutes between the dates or <code>0</code> if the first date is before the second.
     */
    public static synchronized long minutesBetween(Date start, Date finish) {
        // Positive only when start is after finish, and whole minutes are truncated: a difference
        // of 179000 ms gives 2.
        long millisDiff = start.getTime() - finish.getTime();

        if (millisDiff >=0)
            return (millisDiff / 60000);
        else
            return 0;
    }

    /**
     * Checks if two date calendars represent the same day ignoring time.
     *
     * @param calendar1 First calendar.
     * @param calendar2 Second Calendar.
     * @return <code>true</code> if the dates represent the same day.
     */
    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        // Era is compared too, so equal year numbers in different eras do not match.
        return calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA) &&
                calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Checks whether the event date falls on the same day as today.
     */
    public static synchronized boolean isToday(Date eventDate, Date today) {
        mTempCalendar.setTime(eventDate);
        mTodayCalendar.setTime(today);

        return isSameDay(mTempCalendar, mTodayCalendar);
    }

    /**
     * Checks whether the event date falls on the day after today.
     */
    public static synchronized boolean isTomorrow(Date eventDate, Date today) {

        mTempCalendar.setTime(eventDate);
        // Calendar.add carries into the year, so 31 December plus one day is 1 January of the next
        // year.
        mTomorrowCalendar.setTime(today);

        //Move current date +1 day
        mTomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);
        return isSameDay(mTempCalendar, mTomorrowCalendar);
    }

    /**
     * Checks whether the event date falls on the day before today.
     */
    public static synchronized boolean isYesterday(Date eventDate, Date today) {
        mTempCalendar.setTime(eventDate);
        mYesterdayCalendar.setTime(today);

        //Move current date -1 day
        mYesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(mTempCalendar, mYesterdayCalendar);
    }
}
