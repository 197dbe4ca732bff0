/*
 * Records a session ending as the app goes to the background, with a map of time spent keyed by
 * string. The duration is end minus start, fixed in the constructor: start 1000 and end 61000 give
 * 60000. Only the duration and the map have getters.
 */
package com.fenletix.android.events;

import java.util.Map;

public class MovedToBackgroundEvent
{
    private long sessionStartTime;
    private long sessionEndTime;
    private long sessionDuration;
    private Map<String, Long> timeSpentDurations;

    public MovedToBackgroundEvent(long startTime, long endTime,
                                  Map<String, Long> timeSpentDurations)
    {
        sessionStartTime = startTime;
        sessionEndTime = endTime;
        sessionDuration = sessionEndTime - sessionStartTime;
        this.timeSpentDurations = timeSpentDurations;
    }

    public long getSessionDuration()
    {
        return sessionDuration;
    }

    public Map<String, Long> getTimeSpentDurations()
    {
        return timeSpentDurations;
    }
}
