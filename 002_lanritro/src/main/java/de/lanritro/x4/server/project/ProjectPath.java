package de.lanritro.x4.server.project;

import com.google.common.base.Strings;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * A path inside a project as a list of segments with ".." resolved. equals and hashCode use only
 * the segments, ignoring case, and isDirectory. Repository and project play no part in them.
 */
public class ProjectPath {

  /**
   * A segment is either "~0" or one or more ASCII word characters, dots, hyphens, parentheses or
   * square brackets, and must not begin with "..". Empty segments and spaces are rejected, while
   * "." and "a..b" pass.
   */
  private static final Pattern PATTERN_VALID_PATH_SEGMENT = Pattern.compile("^(~0|(?!\\.\\.)[\\.\\w\\-\\(\\)\\[\\]]+)$");

  private String repository;

  private String project;

  private final List<String> projectSegments;

  private final int lastProjectSegmentIndex;

  private final boolean isDirectory;

  /**
   * Creates a new project path from the given x4db or xstore URL. Whereby "../" segments will be
   * resolved and empty path segments will be ignored.
   * 
   * @param url the URL to create the path from.
   */
  public ProjectPath(URL url) {
    // A repository URL is basically an URL of type x4db and a project URL is basically an URL of
    // type xstore (with a project being a directory within a folder)
    // The first element would be the repository name, the rest is a path. In case of a
    // project, the first
    // element of the path is the project name
    // URL looks like x4db://repository-name/project-name/path-in-project
    // URL looks like xstore://project-name/path-in-project



    this.isDirectory = false;

    if (!url.getProtocol().equalsIgnoreCase("x4db") && !url.getProtocol().equalsIgnoreCase("xstore")) {
      throw new IllegalArgumentException("URL is no X4DB or Xstore URL: " + url);
    }

    // First, make sure we have all path elements plus the host, if an element is present
    LinkedList<String> pathSegments = url.getHost() != null && !url.getHost().isEmpty()
        ? new LinkedList<>(Arrays.asList(url.getHost())) : new LinkedList<>();
    // Both slash kinds separate segments, and blank segments are dropped, so "a//b" gives [a, b].
    pathSegments.addAll(
        Arrays.asList(url.getPath().split("[/\\\\]")).stream().filter(s -> !s.trim().isEmpty())
        .collect(Collectors.toList()));


    // Now that we have all path segments in a single list, let's tackle the ../ that
    // might be in them.
    pathSegments = toAbsolutePath(pathSegments);


    if (url.getProtocol().equalsIgnoreCase("x4db")) {
      this.repository = pathSegments.pollFirst();
    } else {
      this.repository = null;
    }

    // The next would be the project name for both URL types
    this.project = pathSegments.pollFirst();

    // If there's any element left, it's the path of the pathSegments within the project
    this.projectSegments = Collections.unmodifiableList(pathSegments);

    // -1 for a path without segments.
    this.lastProjectSegmentIndex = this.projectSegments.size() - 1;
  }

  /**
   * Creates a new project pathSegments using the given projectFilePath which can be any pathSegments. Whereby
   * "../" segments will be resolved.
   * 
   * @param isDirectory
   * @param projectFilePath the pathSegments to create the pathSegments from.
   */
  public ProjectPath(boolean isDirectory, String projectFilePath) {
    // "/" splits into an empty array and so gives the root path. "" would split into [""] and fail
    // validation. Empty segments are not dropped here: "/a" or "a//b" are rejected.
    this(isDirectory, (Strings.isNullOrEmpty(projectFilePath) ? "/" : projectFilePath).split("[/\\\\]"));
  }

  /**
   * Creates a new project pathSegments using the given pathSegments segments which can be any pathSegments
   * segments. Whereby "../" segments will be resolved.
   * 
   * @param isDirectory
   * @param projectFilePathSegments the pathSegments segments to create the pathSegments from.
   */
  public ProjectPath(boolean isDirectory, String... projectFilePathSegments) {
    // A null array is treated as the root path.
    this(isDirectory, projectFilePathSegments == null ? Collections.emptyList() : Arrays.asList(projectFilePathSegments));
  }

  /**
   * Creates a new project pathSegments using the given pathSegments segments which can be any pathSegments
   * segments. Whereby "../" segments will be resolved.
   * 
   * @param isDirectory
   * @param projectFilePathSegments the pathSegments segments to create the pathSegments from.
   */
  public ProjectPath(boolean isDirectory, List<String> projectFilePathSegments) {
    this.isDirectory = isDirectory;
    this.projectSegments = Collections.unmodifiableList(toAbsolutePath(projectFilePathSegments));
    this.lastProjectSegmentIndex = this.projectSegments.size() - 1;

    // This constructor does not have the notion of repository and project, so just set them to null
    this.project = null;
    this.repository = null;
  }

  @Deprecated
  public Optional<String> getRepository() {
    return Optional.ofNullable(this.repository);
  }

  @Deprecated
  public Optional<String> getProject() {
    return Optional.ofNullable(this.project);
  }

  @Deprecated
  public void setRepository(String repository) {
    this.repository = repository;
  }

  @Deprecated
  public void setProject(String project) {
    this.project = project;
  }


  /**
   * Get path segments of this URL without repository and project identifyer. This returns the path
   * only.
   * 
   * @return The path of this URL without repository and project information
   */
  public List<String> getProjectSegments() {
    return projectSegments;
  }

  public boolean isDirectory() {
    return isDirectory;
  }

  public String getFileName() {
    // The root path has an empty file name.
    return lastProjectSegmentIndex < 0 ? "" : projectSegments.get(lastProjectSegmentIndex);
  }

  public String getFileEnding() {
    if (isDirectory) {
      return "";
    } else {
      // Text after the last dot: "a.tar.gz" gives "gz". A name without a dot, or one ending in a
      // dot, is returned whole. "README" gives "README".
      return getFileName().replaceFirst(".*\\.([^\\.]+)$", "$1");
    }
  }

  /**
   * Does this pathSegments start with the given parameter {@link ProjectPath}
   * 
   * @param other
   * @return true if this pathSegments begins with the given one.
   */
  public boolean startsWith(ProjectPath other) {
    // An empty path is a prefix of every path. Segments compare case-insensitively, and
    // isDirectory is ignored.
    int otherProjecSegmentsSize = other.getProjectSegments().size();
    return otherProjecSegmentsSize == 0
        || (getProjectSegments().size() >= otherProjecSegmentsSize && equalsIgnoreCase(getProjectSegments().subList(0, otherProjecSegmentsSize), other.getProjectSegments()));
  }

  public String toProjectPath() {
    // Repository and project are not included. The root path gives "".
    return projectSegments.stream().collect(Collectors.joining("/"));
  }

  public ProjectPath getParent() {
    if (getProjectSegments().isEmpty()) {
      return null;
    } else {
      List<String> parentSegments = projectSegments.subList(0, projectSegments.size() - 1);

      // The parent counts as a directory unless its last segment ends in one of the
      // supportsVirtualPath suffixes. For "p.bpm/x" the parent "p.bpm" is a file.
      boolean isFolder = parentSegments.isEmpty() || !supportsVirtualPath(parentSegments.get(parentSegments.size() - 1));

      return new ProjectPath(isFolder, parentSegments);
    }
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (isDirectory ? 1231 : 1237);
    result = prime * result + lastProjectSegmentIndex;
    // Segments are lowercased so equal paths that differ only in case hash alike, matching equals.
    result = prime * result + (projectSegments == null ? 0 : projectSegments.stream().map(String::toLowerCase).collect(Collectors.toList()).hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    ProjectPath other = (ProjectPath) obj;
    if (isDirectory != other.isDirectory) {
      return false;
    }

    if (lastProjectSegmentIndex != other.lastProjectSegmentIndex) {
      return false;
    }

    if (projectSegments == null) {
      if (other.projectSegments != null) {
        return false;
      }
    } else if (!equalsIgnoreCase(projectSegments, other.projectSegments)) {
      return false;
    }
    return true;
  }

  /**
   * ".." removes the previous segment: [a, b, .., c] gives [a, c]. A ".." with nothing to remove
   * throws IllegalAccessError, which is an Error that catch (Exception) does not stop. ".." is
   * recognised after trimming, but other segments are validated as given.
   */
  LinkedList<String> toAbsolutePath(List<String> pathSegments) {
    LinkedList<String> absolutePathSegments = new LinkedList<>();
    for (int projectSegmentIndex = 0; projectSegmentIndex < pathSegments.size(); projectSegmentIndex++) {
      String pathSegment = pathSegments.get(projectSegmentIndex);
      if (pathSegment.trim().equals("..")) {
        if (absolutePathSegments.pollLast() == null) {
          throw new IllegalAccessError("It is not allowed to break out of the current scope");
        }
      } else {
        // We are not going outside of the project. So let's validate the segment
        validatePathSegment(pathSegment);
        // Seems valid - OK, so add it.
        absolutePathSegments.add(pathSegment);
      }
    }


    return absolutePathSegments;
  }

  private void validatePathSegment(String pathSegment) {
    if (!PATTERN_VALID_PATH_SEGMENT.matcher(pathSegment).matches()) {
      throw new IllegalArgumentException("Invalid path segment: " + pathSegment);
    }
  }

  @Override
  public String toString() {
    return "ProjectPath [repository=" + repository + ", project=" + project + ", projectSegments=" + projectSegments + ", isDirectory=" + isDirectory + "]";
  }

  /**
   * Lists of different sizes are unequal, and the loop stops at the first mismatch.
   */
  private boolean equalsIgnoreCase(List<String> listA, List<String> listB) {
    boolean equals = listA.size() == listB.size();

    for (int i = 0; i < listA.size() && equals; i++) {
      equals = equals && listA.get(i).equalsIgnoreCase(listB.get(i));
    }

    return equals;
  }

  private boolean supportsVirtualPath(String filename) {
    // The suffix check is case-sensitive, unlike path comparison.
    return filename.endsWith(".bpm")
        || filename.endsWith(".wrf")
        || filename.endsWith(".humantask")
        || filename.endsWith(".datamodel")
        || filename.endsWith(".datasource")
        || filename.endsWith(".entity");
  }
}
