/*
 * One node of a process call graph. It holds the process path, the nodes it calls in insertion
 * order, and the nodes that call it keyed by path. addChildProcess keeps both directions in step.
 * clearChildCalls drops only the forward links, so each child must first remove this node from its
 * callers, as the builder does.
 */
package de.lanritro.x4.core.callhierarchy;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CallHierarchy {
    
  private final RepositoryPath process;
  private final List<CallHierarchy> childProcesses;
  
  /**
   * Keyed by path, so a caller that calls this process twice appears once here but twice in its
   * own child list.
   */
  private final HashMap<RepositoryPath, CallHierarchy> callingProcesses = new HashMap<>();
  
  public CallHierarchy(RepositoryPath process){
    this.childProcesses = new ArrayList<>();
    this.process = process;
  }

  public RepositoryPath getProcess() {
    return process;
  }

  public List<CallHierarchy> getCalledChildProcesses() {
    return Collections.unmodifiableList(childProcesses);
  }
  
  public void clearChildCalls() {
    childProcesses.clear();
  }
  
  public void removeCallingProcess(RepositoryPath callingProcess) {
    callingProcesses.remove(callingProcess);
  }
  
  private void addCallingProcess(CallHierarchy callHierarchy) {
    // The null guard skips back-links when no caller node is given.
    if(callHierarchy != null) {
      callingProcesses.put(callHierarchy.getProcess(), callHierarchy);
    }
  }
  
  protected void addChildProcess(CallHierarchy callHierarchy) {
    childProcesses.add(callHierarchy);
    callHierarchy.addCallingProcess(this);
  }
  
  public Set<CallHierarchy> getCallingProcesses(){
    // Returns a copy, so later changes do not show through; the order is unspecified.
    return Set.copyOf(callingProcesses.values());
  }
}
