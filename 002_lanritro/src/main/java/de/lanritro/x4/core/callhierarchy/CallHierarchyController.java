/*
 * Lazily created single entry point to the process call graph. It fetches the ProcessInfo cache
 * from the plugin host once, so the host must be initialized before the first getInstance call.
 * Its existence check accepts a path only when the path's project finds it with INCLUDED
 * membership. Callers rebuild everything, refresh or remove one process, or read one node as
 * XmlCallHierarchy.
 */
package de.lanritro.x4.core.callhierarchy;

import de.lanritro.x4.core.api.cache.FileCache;
import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryMembership;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.core.cache.FileCachePluginHost;
import de.lanritro.x4.core.callhierarchy.beans.XmlCallHierarchy;
import de.lanritro.x4.core.process.beans.ProcessInfo;
import de.lanritro.x4.server.project.repository.InternalProjectExplorer;
import de.lanritro.x4.server.project.repository.Projects;
import de.lanritro.x4.server.project.repository.RepositoryRegistry;

import java.util.List;
import java.util.Optional;

public class CallHierarchyController {
  
  private static CallHierarchyController instance;
  
  private final CallHierarchyBuilder callHierarchyBuilder;
  
  private CallHierarchyController() {
    FileCache<ProcessInfo> fileCache = FileCachePluginHost.INSTANCE.getFileCache(ProcessInfo.class);
    FileExistsProvider fileExistsProvider = (RepositoryPath path) -> {
      // Membership comes from the project's current lookup, not from the membership stored on the
      // given path.
      var repositoryPath = RepositoryRegistry.getInstance().getRepository(path.getRepository()).getProject(path.getProject()).findRepositoryPath(path);
      return repositoryPath.filter(value -> value.getRepositoryMembership() == RepositoryMembership.INCLUDED).isPresent();
    };
    callHierarchyBuilder = new CallHierarchyBuilder(fileCache, fileExistsProvider);
  }

  public static CallHierarchyController getInstance() {
    if(instance == null){
      instance = new CallHierarchyController();
    }
    return instance;
  }
  
  public void forceRebuildAll() {
    callHierarchyBuilder.invalidateAllCallHierarchies();
    // Clearing first makes each process rebuild from fresh models; otherwise buildHierarchy would
    // return the old nodes.
    loadAllProcessFiles();
  }
  
  public void refreshHierarchyForProcess(RepositoryPath processPath) {
    callHierarchyBuilder.refreshCallHierarchyForProcess(processPath);
  }
  
  public void removeHierarchyForProcess(RepositoryPath processPath) {
    callHierarchyBuilder.invalidateCallHierarchy(processPath);
  }
  
  public Optional<XmlCallHierarchy> retrieveCallHierarchyForProcess(RepositoryPath processPath){
    Optional<CallHierarchy> hierarchyForProcess = callHierarchyBuilder.getHierarchyForProcess(processPath);
    // Empty when the process was never built or has been removed.
    return hierarchyForProcess.map(XmlCallHierarchy::fromCallHierarchy);
  }

  private void loadAllProcessFiles() {
    RepositoryRegistry repositories = RepositoryRegistry.getInstance();
    List<InternalProjectExplorer> projects = Projects.getProjects();
    
    for(InternalProjectExplorer projectExplorer : projects) {
      // The project is looked up again by id through the registry.
      Project project = repositories.getProject(projectExplorer.getProject().getProjectId());
      List<RepositoryPath> allFilesAndEmptyDirectories = project.getAllFilesAndEmptyDirectories();
      for(RepositoryPath repoPath : allFilesAndEmptyDirectories) {
        if(repoPath.getFileType() == FileType.wrf && repoPath.getRepositoryMembership() == RepositoryMembership.INCLUDED) {
          // A process already built as the callee of an earlier file is returned as it is, so each
          // process is built once.
          callHierarchyBuilder.buildHierarchyForProcess(repoPath);
        }
      }
    }
  }
}
