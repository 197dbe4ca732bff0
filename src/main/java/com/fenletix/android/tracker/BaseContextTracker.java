/*
 * Keeps debug records of ScreenHost lifecycles, but only while Constants.trace is set. Each host
 * is recorded when constructed (state 1), marked when destroyed (state 2) and removed when
 * finalized, after which the remaining hosts are logged. The map holds hosts weakly, so a host
 * whose entry was never removed still drops out once it is collected.
 */
package com.fenletix.android.tracker;

import com.fenletix.android.device.Constants;
import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.ui.activity.base.ScreenHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BaseContextTracker {
    /**
     * State codes: 1 means constructed and 2 means destroyed. Each access holds this map's lock.
     */
    private static final Map<ScreenHost, Integer> contextStates = new WeakHashMap<ScreenHost, Integer>();

    private static String describe(ScreenHost ctx) {
        // Produces a label such as "MainActivity-12345" from the class name and hashCode.
        return ctx.getClass().getSimpleName() + "-" + ctx.hashCode();
    }

    private static void log(String message) {
        ErrorReporter.log(message);
    }

    public static void trackConstructed(ScreenHost activity) {
        if (Constants.trace) {
            log("Construct " + describe(activity));
            synchronized (contextStates) {
                contextStates.put(activity, 1);
            }
        }
    }

    public static void trackDestroyed(ScreenHost activity) {
        if (Constants.trace) {
            log("Destroy " + describe(activity));
            synchronized (contextStates) {
                contextStates.put(activity, 2);
            }
        }
    }

    public static void trackFinalized(ScreenHost activity) {
        if (Constants.trace) {
            log("Finalize " + describe(activity));
            synchronized (contextStates) {
                contextStates.remove(activity);
                dumpActive();
            }
        }
    }

    private static void dumpActive() {
        // Copies the keys first, because WeakHashMap.get can purge cleared entries and would
        // otherwise change a key set that is being iterated. The caller must hold the
        // contextStates lock.
        List<ScreenHost> keys = new ArrayList<ScreenHost>(contextStates.keySet());
        StringBuilder builder = new StringBuilder("---- Active BaseContexts are:\n");
        for (ScreenHost context : keys) {
            builder.append("\t\t\t\t\t").append(describe(context));
            Integer i = contextStates.get(context);
            // Constructed hosts (state 1) get no suffix; only destroyed hosts and hosts with no
            // recorded state are marked.
            if (i == null) {
                builder.append("-Unknown");
            } else if (i == 2) {
                builder.append("-Destroyed");
            }
            builder.append("\n");
        }
        log(builder.toString());
        keys.clear();
    }

}
