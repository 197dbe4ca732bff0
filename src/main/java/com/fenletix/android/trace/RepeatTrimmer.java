/*
 * Removes back-to-back repeated runs of frames and keeps at most limit copies of each run.
 * collapse scans the trace once and remembers each frame's latest position in a map. When a frame
 * comes back, it asks isRepeat whether the block since that position recurs right after it. trim
 * returns the collapsed array only when it is shorter than the input.
 */
package com.fenletix.android.trace;

import java.util.HashMap;
import java.util.Map;

public class RepeatTrimmer implements Trimmer {
    private final int limit;

    public RepeatTrimmer() {
        this(1);
    }

    public RepeatTrimmer(int limit) {
        this.limit = limit;
    }

    /**
     * True only when the block from start up to end is followed, element by element under equals,
     * by an identical block at end; a block that would run past the array counts as no repeat.
     */
    private static boolean isRepeat(final StackTraceElement[] stackTrace, final int start, final int end) {
        final int len = end - start;
        if (end + len > stackTrace.length) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (!stackTrace[start + i].equals(stackTrace[end + i])) {
                return false;
            }
        }
        return true;
    }

    private static StackTraceElement[] collapse(final StackTraceElement[] stackTrace, final int maxRep) {
        final Map<StackTraceElement, Integer> elementPosMap = new HashMap<>();
        final StackTraceElement[] newStackTrace = new StackTraceElement[stackTrace.length];
        int newPos = 0;
        int numRepeat = 1;
        for (int i = 0; i < stackTrace.length; i++) {
            final StackTraceElement current = stackTrace[i];
            final Integer prevPos = elementPosMap.get(current);
            elementPosMap.put(current, i);
            // Trace with maxRep 1 on A,B,A,B,A,B,C: the A at 2 repeats the block 0..1, so
            // positions 2 to 5 are skipped and the output is A,B,C; with maxRep 2 it is A,B,A,B,C.
            if (prevPos != null && isRepeat(stackTrace, prevPos, i)) {
                final int len = i - prevPos;
                if (numRepeat < maxRep) {
                    System.arraycopy(stackTrace, i, newStackTrace, newPos, len);
                    newPos += len;
                    numRepeat++;
                }
                // Adds len minus one because the loop's own i++ supplies the last step past the
                // block.
                i += len - 1;
            } else {
                newStackTrace[newPos] = stackTrace[i];
                newPos++;
                numRepeat = 1;
            }
        }
        final StackTraceElement[] trimmed = new StackTraceElement[newPos];
        System.arraycopy(newStackTrace, 0, trimmed, 0, newPos);
        return trimmed;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        final StackTraceElement[] result = collapse(stackTrace, limit);
        if (result.length < stackTrace.length) {
            return result;
        }
        return stackTrace;
    }
}
