package de.lanritro.x4.server.project;

import de.lanritro.x4.server.exceptions.ProjectException;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Access to the files of one project, addressed by ProjectPath values relative to the project.
 */
public interface ProjectExplorer {

  /**
   * The name of this ProjectExplorer. This is used only for informative purposes and can be
   * everything.
   * 
   * @return a name
   */
  public String getProjectName();


  public LocalDateTime getLastModifiedTime(ProjectPath projectFilePath) throws ProjectException;

  /**
   * Reads and returns an InputStream which represents the content of the project file located at
   * the given pathSegments. The InputStream must be closed.
   * 
   * @param projectFilePath The relative path of the project file to read from
   * @return the InputStream for the project file
   * @throws ProjectException if the project file or the project (e.g. it does not exist)
   */
  public InputStream read(ProjectPath projectFilePath) throws ProjectException;

  /**
   * This call needs special privileges.
   * 
   * 
   * Reads and returns an InputStream which represents the content of the project file located at
   * the given pathSegments. The InputStream must be closed.
   * 
   * @param projectFilePath The relative path of the project file to read from
   * @return the InputStream for the project file
   * @throws ProjectException if the project file or the project (e.g. it does not exist)
   */
  public InputStream readWithPrivileges(ProjectPath projectFilePath) throws ProjectException;

  /**
   * Gets all the pathSegments with the project relative paths of all project files in the project.
   * 
   * @return a collection of {@link ProjectPath}
   * @throws ProjectException if the project does not exist
   */
  public List<ProjectPath> getProjectContent() throws ProjectException;

  /**
   * Writes the given transientContent to the project file at the given pathSegments. If the project file
   * not already exists it will be created.
   * 
   * @param projectFilePath The relative path of the project file to write to.
   * @param transientContent The transientContent to write
   * @throws ProjectException if the project file or the project (e.g. it does not exist)
   */
  public void write(ProjectPath projectFilePath, InputStream transientContent) throws ProjectException;

  /**
   * Appends the given transientContent to the project file at the given pathSegments. If the project file
   * not already exists it will be created with the given content.
   * 
   * @param projectFilePath The relative path of the project file to write to.
   * @param transientContent The transientContent to write
   * @throws ProjectException if the project file or the project (e.g. it does not exist)
   */
  public void append(ProjectPath projectFilePath, InputStream transientContent) throws ProjectException;

  /**
   * Declares no ProjectException, so getFolderContent can use it as a plain guard.
   */
  public boolean exists(ProjectPath path);

  /**
   * Creates a project file or folder at the given pathSegments.
   * 
   * @param path the relative path of the folder or project file to create
   * @throws ProjectException if a project file at the given pathSegments already exists or the
   *         parent folders does not exist
   */
  public void create(ProjectPath path) throws ProjectException;

  /**
   * Deletes a project file or a folder at the given pathSegments.
   * 
   * @param path The relative path of the project file or folder to delete
   * @throws ProjectException If the project file or folder or the project does not exist
   */
  public void delete(ProjectPath path) throws ProjectException;

  public void move(ProjectPath from, ProjectPath to) throws ProjectException;

  public void copy(ProjectPath from, ProjectPath to) throws ProjectException;

  /**
   * Includes the project file at the given location to the list of project files which are part of
   * a export or deployment of the project. For example; All files and folders of the given path
   * will be added to the list if the given path referred a folder.
   * 
   * @param path The relative path of the project file or folder to add to the included files.
   * @throws ProjectException if the project does not exist
   */
  public void include(ProjectPath path) throws ProjectException;

  /**
   * Excludes the project file at the given location from the list of project files which are part
   * of a export or deployment of the project. For example; All files and folders of the given path
   * will be removed from the list if the given path referred a folder.
   * 
   * @param path The relative path of the project file or folder to remove from the included files.
   * @throws ProjectException if the project does not exist
   */
  public void exclude(ProjectPath path) throws ProjectException;

  /**
   * Returns the direct children of folderPath. Deeper entries are collapsed to their first segment
   * below the folder as directory paths, and duplicates are removed. Example: for folder "a" and
   * content a/b.txt, a/c/d.txt, a/c/e.txt, the result is a/b.txt and the directory a/c. Order
   * follows getProjectContent.
   */
  public default List<ProjectPath> getFolderContent(ProjectPath folderPath) {
    List<ProjectPath> ret = new ArrayList<>();
    // The index of the first segment below the folder equals the folder's segment count. For "a/c"
    // that is 2. An empty folderPath therefore yields the top-level entries.
    int requestProjectSegmentIndex = folderPath.getProjectSegments().size();

    // A folder that does not exist gives an empty list rather than an exception.
    if (exists(folderPath)) {
      getProjectContent().stream()
          .filter(e -> e.startsWith(folderPath) && e.getProjectSegments().size() > requestProjectSegmentIndex)
          .map(e -> e.getProjectSegments().size() - 1 == requestProjectSegmentIndex ? e
              : new ProjectPath(true, e.getProjectSegments().subList(0, requestProjectSegmentIndex + 1)))
          .distinct().forEach(ret::add);
    }

    return ret;
  }
}
