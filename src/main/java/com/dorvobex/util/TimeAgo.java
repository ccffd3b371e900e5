/*
 * Turns the gap between two Unix times in seconds into a rough English phrase. The constructor
 * stores only the difference, and toString moves through coarser units, rounding each step to the
 * nearest whole unit of the one before it. from parses an API date string through Dates and
 * converts both times from milliseconds to seconds first.
 */
package com.dorvobex.util;

import java.util.Date;

/**
 * Representation of a time interval for "time ago".
 * Calculates a time interval based on a unix timestamp.
 **/
public class TimeAgo {

    private long intervalSeconds;

    public TimeAgo(long pastUnixTs, long nowUnixTs) {
        intervalSeconds = nowUnixTs - pastUnixTs;
    }

    @Override
    public String toString() {
        long intervalMinutes;
        long intervalHours;
        long intervalYears;
        long intervalMonths;
        long intervalDays;
        String timeAgo = "";

        // A negative interval, when the past time is later than now, also lands here.
        if (intervalSeconds < 5) {
            timeAgo = "less than 5 seconds ago";
        } else if (intervalSeconds < 10) {
            timeAgo = "less than 10 seconds ago";
        } else if (intervalSeconds < 20) {
            timeAgo = "less than 20 seconds ago";
        } else if (intervalSeconds < 40) {
            timeAgo = "half a minute ago";
        } else if (intervalSeconds < 60) {
            timeAgo = "less than a minute ago";
        } else if (intervalSeconds < 120) {
            timeAgo = "1 minute ago";
        } else {
            // Math.round rounds halves up: 150 seconds is 2.5 minutes and prints "3 minutes ago".
            intervalMinutes = Math.round(intervalSeconds/60.0);

            if (intervalMinutes < 45) {
                timeAgo = String.format("%d minutes ago",intervalMinutes);
            } else {
                // Example: 45 minutes gives round(0.75) = 1 hour, so the result is "about 1 hour
                // ago".
                intervalHours = Math.round(intervalMinutes/60.0);

                if (intervalHours < 2) {
                    timeAgo = "about 1 hour ago";
                } else if (intervalHours < 24) {
                    timeAgo = String.format("about %d hours ago",intervalHours);
                } else {
                    // Example: 36 hours gives round(1.5) = 2 days, so the result is "2 days ago".
                    intervalDays = Math.round(intervalHours/24.0);

                    if (intervalDays < 2) {
                        timeAgo = "1 day ago";
                    } else if (intervalDays < 30) {
                        timeAgo = String.format("%d days ago",intervalDays);
                    } else if (intervalDays < 60) {
                        timeAgo = "about 1 month ago";
                    } else {
                        intervalMonths = Math.round(intervalDays/30.0);
                        if (intervalMonths < 12) {
                            timeAgo = String.format("%d months ago",intervalMonths);
                        } else if (intervalMonths < 24) {
                            timeAgo = "about 1 year ago";
                        } else {
                            // Example: 30 months gives round(2.5) = 3 years, so the result is
                            // "over 3 years ago".
                            intervalYears = Math.round(intervalMonths/12.0);
                            timeAgo = String.format("over %d years ago",intervalYears);
                        }
                    }
                }
            }
        }

        return timeAgo;
    }

    public static String from(String dateString, Date now) {
        // If the string cannot be parsed, Dates returns the current time, so the result is then
        // usually "less than 5 seconds ago".
        long pastUnixTs = Dates.fromApiString(dateString).getTime()/1000;
        long nowUnixTs = now.getTime()/1000;
        return new TimeAgo(pastUnixTs, nowUnixTs).toString();
    }

}
