/*
 * Callback that receives a batch of detected process crashes in one call.
 */
package de.lanritro.x4.plugins.profiler.api;

import de.lanritro.x4.plugins.profiler.api.beans.ProcessCrash;

import java.util.Collection;

public interface ProcessCrashObserver
{
    void detectedProcessCrashs(Collection<ProcessCrash> processCrashs);
}
