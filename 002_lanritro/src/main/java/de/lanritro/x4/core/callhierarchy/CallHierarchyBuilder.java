/*
 * Builds and maintains an in-memory call graph of wrf processes, with one CallHierarchy node per
 * path, from ProcessInfo models read through the file cache. Callers can build a process's
 * subtree, rebuild one node's outgoing calls, or drop a node. Every entry point loads its model
 * through loadProcessInfo, which yields one only for wrf files the existence provider accepts.
 * Nodes are shared: a process called from several places is built once and linked under each
 * caller.
 */
package de.lanritro.x4.core.callhierarchy;

import de.lanritro.x4.core.api.cache.FileCache;
import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.core.process.beans.ProcessCallInfo;
import de.lanritro.x4.core.process.beans.ProcessInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallHierarchyBuilder {
  
  private static final Logger LOGGER = LoggerFactory.getLogger(CallHierarchyBuilder.class);
  
  private final FileCache<ProcessInfo> cache;
  /**
   * Registry of every built node; a key being present means that node's child calls have been
   * built or are being built.
   */
  private final HashMap<RepositoryPath,CallHierarchy> callHierarchies;
  private final FileExistsProvider fileExistsProvider;

  public CallHierarchyBuilder(final FileCache<ProcessInfo> cache, final FileExistsProvider fileExistsProvider){
    this.cache = cache;
    this.callHierarchies = new HashMap<>();
    this.fileExistsProvider = fileExistsProvider;
  }
  
  public Optional<CallHierarchy> getHierarchyForProcess(final RepositoryPath processPath) {
    return Optional.ofNullable(this.callHierarchies.get(processPath));
  }
  
  public void invalidateCallHierarchy(final RepositoryPath repoPath) {
    // The entry and the back-links on its children are removed, also when the file no longer
    // loads, as after it was deleted or excluded.
    CallHierarchy removedHierachy = this.callHierarchies.remove(repoPath);
    
    if(removedHierachy != null) {
      // Only the children forget the removed node as a caller; nodes that list it as a child are
      // not changed here.
      removedHierachy.getCalledChildProcesses().forEach(p -> p.removeCallingProcess(removedHierachy.getProcess()));
    }
    
    // Loaded only for its warning when the file is there but no longer loads.
    loadProcessInfo(repoPath);
  }
  
  public void refreshCallHierarchyForProcess(final RepositoryPath repoPath) {
    Optional<ProcessInfo> processInfo = loadProcessInfo(repoPath);    
    if(processInfo.isEmpty()) {
      return;
    }
    
    if(callHierarchies.containsKey(repoPath)) {
      // Keeps the same node object so its callers still point to it; old back-links are removed
      // before the list is cleared, then the children are rebuilt from the fresh call list.
      CallHierarchy callHierarchy = callHierarchies.get(repoPath);
      ProcessCallInfo processCallInfo = processInfo.get().getProcessCallInfo();
      callHierarchy.getCalledChildProcesses().forEach(p -> p.removeCallingProcess(callHierarchy.getProcess()));
      callHierarchy.clearChildCalls();
      buildChildCalls(processCallInfo.getProcessCalls(), callHierarchy);
    } else {
      buildHierarchy(repoPath, processInfo.get().getProcessCallInfo());
    }
  }
  
  public void invalidateAllCallHierarchies() {
    this.callHierarchies.clear();
  }
  
  public void buildHierarchyForProcess(final RepositoryPath repoPath){
    Optional<ProcessInfo> processInfo = loadProcessInfo(repoPath);
    processInfo.ifPresent(info -> buildHierarchy(repoPath, info.getProcessCallInfo()));
  }
  
  private Optional<ProcessInfo> loadProcessInfo(final RepositoryPath repoPath) {
    // Other file types, and paths the provider rejects, return empty without any warning.
    if(repoPath.getFileType() == FileType.wrf) {
      if(fileExistsProvider.fileExists(repoPath)) {
        Optional<ProcessInfo> model = cache.getModel(repoPath);
        if(!model.isPresent()) {
          LOGGER.warn("Can not build call hierarchy for {} because the process can not be loaded. Either it is not existing or the process type is not supported.", repoPath);
        }
        return model;
      }
    }
    return Optional.empty();
  }
  
  public CallHierarchy buildHierarchy(final RepositoryPath processPath, final ProcessCallInfo callInfo){
    
    // The node is registered before its children are built, so cycles end. With A calling B and B
    // calling A, building A registers A and builds B. B then finds A in the map and links it
    // instead of recursing.
    if(!callHierarchies.containsKey(processPath)) {

      CallHierarchy callHierarchy = new CallHierarchy(processPath);
      callHierarchies.put(processPath, callHierarchy);
  
      List<RepositoryPath> processCalls = callInfo.getProcessCalls();
      buildChildCalls(processCalls, callHierarchy);
    
      return callHierarchy;
    }
    
    return callHierarchies.get(processPath);
  }

  private void buildChildCalls(final List<RepositoryPath> processCalls, CallHierarchy parent) {
    for (RepositoryPath processCall : processCalls) {
    // Targets the provider rejects are skipped silently; targets that exist but give no model are
    // logged.
    if(fileExistsProvider.fileExists(processCall)) {
      if(!callHierarchies.containsKey(processCall)) {
        Optional<ProcessInfo> processInfoOpt = cache.getModel(processCall);
        
        if (processInfoOpt.isPresent()) {
          ProcessInfo processInfo = processInfoOpt.get();
          // Recurses depth-first into the callee's own calls, so the depth follows the longest
          // chain of calls not yet built.
          CallHierarchy childCall = buildHierarchy(processCall, processInfo.getProcessCallInfo());
          parent.addChildProcess(childCall);
        } else {
          LOGGER.warn("The process {} calls {} but this is not existing.", parent.getProcess(), processCall);
        }
      } else {
        CallHierarchy existingChildCall = callHierarchies.get(processCall);
        parent.addChildProcess(existingChildCall);
      }
    }
    }
  }
  
}
