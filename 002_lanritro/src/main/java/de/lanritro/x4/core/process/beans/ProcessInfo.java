/*
 * Holds what ProcessCacheReader extracts from one process file, its UUID and its call info; either
 * stays null if reading fails before it is set.
 */
package de.lanritro.x4.core.process.beans;

import java.util.UUID;

public class ProcessInfo {
    private UUID processId;

    private ProcessCallInfo processCallInfo;

    public UUID getProcessId() {
        return processId;
    }

    public void setProcessId(UUID processId) {
        this.processId = processId;
    }

    public ProcessCallInfo getProcessCallInfo() {
        return processCallInfo;
    }

    public void setProcessCallInfo(ProcessCallInfo processCallInfo) {
        this.processCallInfo = processCallInfo;
    }
}
