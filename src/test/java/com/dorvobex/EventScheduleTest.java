package com.dorvobex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The fingerprint schedules: the first event at the start time, then one an interval, counted from
 * the schedule rather than from the polls, until the total time.
 */
public class EventScheduleTest {
    @Test
    public void eventsFollowStartIntervalAndTotalTime() {
        EventSchedule schedule = new EventSchedule(1000, 100, 50, 300);
        assertFalse(schedule.isItTime(1099));
        assertTrue(schedule.isItTime(1130));
        assertTrue(schedule.isItTime(1160));
        assertFalse(schedule.isItTime(1170));
        // A late poll gets the missed events one call at a time.
        assertTrue(schedule.isItTime(1260));
        assertTrue(schedule.isItTime(1260));
        assertFalse(schedule.isItTime(1260));

        assertFalse(schedule.isFinished(1299));
        assertTrue(schedule.isFinished(1300));
    }
}
