/*
 * Shortens a stack trace to at most limit frames. It runs the given trimmers in order and stops as
 * soon as the array fits. If the array is still too long after the chain, HeadTailTrimmer cuts it
 * to exactly limit frames, so that last step is what bounds the length.
 */
package com.fenletix.android.trace;

public class ChainedTrimmer implements Trimmer {
    private final int limit;
    private final Trimmer[] trimmers;
    private final HeadTailTrimmer headTailTrimmer;

    public ChainedTrimmer(int limit, Trimmer... trimmers) {
        this.limit = limit;
        this.trimmers = trimmers;
        headTailTrimmer = new HeadTailTrimmer(limit);

    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= limit) {
            return stackTrace;
        }
        StackTraceElement[] result = stackTrace;
        for (final Trimmer trimmer : trimmers) {
            if (result.length <= limit) {
                break;
            }
            result = trimmer.trim(result);
        }
        if (result.length > limit) {
            result = headTailTrimmer.trim(result);
        }
        return result;
    }
}
