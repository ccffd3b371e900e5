package com.dorvobex;

/**
 * An EventSchedule gives notification when enough time has elapsed for an event to occur every N milliseconds.
 */
class EventSchedule {
    private long beginningOfTime;
    private int startTime;
    private int interval;
    private int totalTime;
    private Long lastEventTime = null;

    /**
     * Construct a new EventSchedule.
     *
     * @param beginningOfTime starting point for the event schedule.
     * @param startTime       number of milliseconds after beginningOfTime that the first event should occur.
     * @param interval        number of milliseconds between subsequent events.
     * @param totalTime       number of milliseconds after beginningOfTime that no more events will be needed.
     */
    EventSchedule(long beginningOfTime, int startTime, int interval, int totalTime) {
        this.beginningOfTime = beginningOfTime;
        this.startTime = startTime;
        this.interval = interval;
        this.totalTime = totalTime;
    }

    /**
     * Returns true at most once per call. lastEventTime advances in exact steps from
     * beginningOfTime + startTime rather than jumping to now, so late polling does not drift, and
     * missed events come out on later calls. Example: begin 0, start 100, interval 50: now=130
     * gives true (last 100), 160 gives true (150), 170 gives false.
     */
    public boolean isItTime(long now) {
        boolean timeForEvent;
        if(lastEventTime == null) {
            timeForEvent = now - beginningOfTime >= startTime;
            if (timeForEvent) {
                lastEventTime = beginningOfTime + startTime;
            }
        }
        else {
            timeForEvent = now - lastEventTime >= interval;
            if (timeForEvent) {
                lastEventTime += interval;
            }
        }
        return timeForEvent;
    }

    /**
     * This ignores whether events were consumed and compares elapsed time only.
     */
    public boolean isFinished(long now) {
        return now - beginningOfTime >= totalTime;
    }

    public int getStartTime()
    {
        return startTime;
    }

    public int getInterval()
    {
        return interval;
    }

    public int getTotalTime()
    {
        return totalTime;
    }

    public long getBeginningOfTime()
    {
        return beginningOfTime;
    }
}
