/*
 * Reports whether the calling thread's name starts with the debug-thread prefix.
 */
package de.lanritro.x4.adapter.checkrights.debug;

@Deprecated(forRemoval = true)
public class DebugDetection {
    private DebugDetection() {}

    public static boolean isDebugThread() {
        return Thread.currentThread().getName().startsWith("Debug-Thread-");
    }
}
