/*
 * Collects, in insertion order, the repository paths of the processes that one process calls; the
 * getter returns the internal list itself.
 */
package de.lanritro.x4.core.process.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import java.util.ArrayList;
import java.util.List;

public class ProcessCallInfo {

    private final List<RepositoryPath> processCalls = new ArrayList<>();

    public void addProcessCall(RepositoryPath processCall) {
        this.processCalls.add(processCall);

    }

    public List<RepositoryPath> getProcessCalls() {
        return processCalls;
    }
}
