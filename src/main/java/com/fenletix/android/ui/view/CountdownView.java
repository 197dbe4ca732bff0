/*
 * Shows a countdown as separate digit views for hours, minutes and seconds, and calls a listener
 * when it reaches zero. startCountdown stores the end as an elapsed-realtime instant and runs a
 * CountDownTimer whose ticks feed updateDisplay. Detaching cancels the timer but keeps the
 * listener and end time, so attaching again restarts from the time that is left. onFinish clears
 * the listener so a finished countdown is not restarted.
 */
package com.fenletix.android.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenletix.android.R;

public class CountdownView extends FrameLayout {
    private TextView tensOfHours;
    private TextView hours;
    private TextView hourSeparator;
    private TextView tensOfMinutes;
    private TextView minutes;
    private TextView tensOfSeconds;
    private TextView seconds;
    private CountDownTimer timer;
    private OnCountdownFinishedListener countdownListener;
    /**
     * End instant on the SystemClock.elapsedRealtime clock, which keeps counting through sleep and
     * ignores wall-clock changes.
     */
    private long countdownEndTime;

    public CountdownView(Context context) {
        super(context);
        initViews(context);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_countdown, this, true);

        tensOfHours = (TextView) findViewById(R.id.sale_now_count_tens_of_hours);
        hours = (TextView) findViewById(R.id.sale_now_count_hours);
        hourSeparator = (TextView) findViewById(R.id.sale_now_count_hour_separator);
        tensOfMinutes = (TextView) findViewById(R.id.sale_now_count_tens_of_minutes);
        minutes = (TextView) findViewById(R.id.sale_now_count_minutes);
        tensOfSeconds = (TextView) findViewById(R.id.sale_now_count_tens_of_secondes);
        seconds = (TextView) findViewById(R.id.sale_now_count_secondes);

        // Starts at zero: minutes and seconds read 00 and the hour views are hidden.
        updateDisplay(0);
    }

    /**
     * Splits a number of seconds into digits. For example, 3725 gives 1 hour, 2 minutes and 5
     * seconds, shown as 1:02:05 with the tens-of-hours view hidden. Minutes and seconds always
     * show two digits; hours appear only when above zero.
     */
    private void updateDisplay(int timeInSeconds) {
        int totalHours = timeInSeconds / 3600;
        int totalMinutes = timeInSeconds / 60 % 60;
        int totalSeconds = timeInSeconds % 60;
        if (totalHours > 0) {
            hours.setVisibility(View.VISIBLE);
            hourSeparator.setVisibility(View.VISIBLE);
            hours.setText(String.valueOf(totalHours % 10));

            if (totalHours >= 10) {
                tensOfHours.setVisibility(View.VISIBLE);
                tensOfHours.setText(String.valueOf(totalHours / 10));
            } else {
                tensOfHours.setVisibility(View.GONE);
            }
        } else {
            tensOfHours.setVisibility(View.GONE);
            hours.setVisibility(View.GONE);
            hourSeparator.setVisibility(View.GONE);
        }

        tensOfMinutes.setText(String.valueOf(totalMinutes / 10));
        minutes.setText(String.valueOf(totalMinutes % 10));

        tensOfSeconds.setText(String.valueOf(totalSeconds / 10));
        seconds.setText(String.valueOf(totalSeconds % 10));

    }

    public void startCountdown(int timeInSeconds, final OnCountdownFinishedListener listener) {
        // Ticks once a second. Each tick's remaining milliseconds are truncated to whole seconds.
        // A running timer is cancelled first. The timer stops while the view is detached and
        // resumes with the remaining time when it is attached again.
        if (timer != null) {
            timer.cancel();
        }
        countdownListener = listener;
        countdownEndTime = SystemClock.elapsedRealtime() + timeInSeconds * 1000L;
        timer = new CountDownTimer(timeInSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int remainingSeconds = (int) (millisUntilFinished / 1000);
                updateDisplay(remainingSeconds);
            }

            @Override
            public void onFinish() {
                updateDisplay(0);
                // Timer and listener are cleared before the callback, which uses the captured
                // listener, so a later attach does not restart the countdown.
                CountdownView.this.timer = null;
                countdownListener = null;
                listener.onFinished();
            }
        };
        timer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (countdownListener != null) {
            // Remaining time is rounded up to whole seconds and floored at zero: 2,500 ms left
            // restarts at 3 seconds, and a countdown that ended while detached restarts at 0.
            long remaining = countdownEndTime - SystemClock.elapsedRealtime();
            startCountdown((int) Math.max(0, (remaining + 999) / 1000), countdownListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the timer is dropped; countdownListener and countdownEndTime stay so that
        // onAttachedToWindow can resume.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    public interface OnCountdownFinishedListener {
        void onFinished();
    }
}
