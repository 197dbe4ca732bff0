/*
 * Cuts an over-long stack trace to exactly limit frames, keeping frames from both the start and
 * the end.
 */
package com.fenletix.android.trace;

public class HeadTailTrimmer implements Trimmer {
    private final int limit;

    public HeadTailTrimmer(int limit) {
        this.limit = limit;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= limit) {
            return stackTrace;
        }
        // The head gets the extra frame when limit is odd: limit 5 on 12 frames keeps frames 0 to
        // 2 and 10 to 11.
        int tail = limit / 2;
        int head = limit - tail;
        StackTraceElement[] newStackTrace = new StackTraceElement[limit];
        System.arraycopy(stackTrace, 0, newStackTrace, 0, head);
        System.arraycopy(stackTrace, stackTrace.length - tail, newStackTrace, head, tail);
        return newStackTrace;
    }
}
