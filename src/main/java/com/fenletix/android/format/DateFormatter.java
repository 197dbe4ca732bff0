package com.fenletix.android.format;

import com.fenletix.android.config.AppSettings;

import org.ocpsoft.prettytime.PrettyTime;

import java.util.Date;

/**
 * Formats server dates as relative time ("3 days ago"), shifted by the clock offset the way the
 * comment timestamps are. A shifted time in the future reads as just before now.
 */
public class DateFormatter {
    private final AppSettings appSettings;
    private final PrettyTime prettyTime = new PrettyTime();

    public DateFormatter(AppSettings appSettings) {
        this.appSettings = appSettings;
    }

    public String format(Date date) {
        if (date == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        long time = date.getTime() + appSettings.getTimeOffset();
        if (time > now) {
            time = now - 2000;
        }
        return prettyTime.format(new Date(time));
    }
}
