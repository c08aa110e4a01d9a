/*
 * Implements FileAccess over the map of ProjectPath to bytes passed in; that map is kept, not
 * copied, so every change made here lands in it. Each Path is reduced to its name segments
 * relative to repository/project. File lookups use a ProjectPath built with false, and prefix
 * tests use one built with true. Folders are never stored: walk and isDirectory derive them from
 * the file keys, and written bytes reach the map only when their output stream is closed.
 */
package de.lanritro.x4.server.project.repository.internal;

import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.project.ProjectPath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Lets the project updates work on the in-memory files of one project. Paths are given as
 * &lt;repository&gt;/&lt;project&gt;/&lt;path in project&gt;; folders exist as long as files lie in them.
 */
public class InMemoryProjectFileAccess implements FileAccess {

  private final Path projectRoot;
  private final Map<ProjectPath, byte[]> resources;

  public InMemoryProjectFileAccess(String repositoryName, String projectName, Map<ProjectPath, byte[]> resources) {
    this.projectRoot = Paths.get(repositoryName, projectName);
    this.resources = resources;
  }

  /**
   * Paths compare ignoring case, so the moved files are taken out before they are put back: a
   * rename that changes only the case keeps them.
   */
  @Override
  public void move(Path source, Path target) throws IOException {
    Map<ProjectPath, byte[]> moved = copies(source, target);
    ProjectPath from = new ProjectPath(true, segments(source));
    resources.keySet().removeIf(e -> e.startsWith(from));
    resources.putAll(moved);
  }

  @Override
  public Stream<Path> walk(Path start) throws IOException {
    return walk(start, Integer.MAX_VALUE);
  }

  @Override
  public Stream<Path> walk(Path start, int maxDepth) throws IOException {
    // Starts with start itself, then adds every folder and file of each key lying beneath start,
    // down to maxDepth levels below it. The LinkedHashSet drops folders shared by several files
    // and keeps first-seen order.
    List<String> startSegments = segments(start);
    Set<Path> paths = new LinkedHashSet<>();
    paths.add(start);
    for (ProjectPath file : resources.keySet()) {
      List<String> fileSegments = file.getProjectSegments();
      if (file.startsWith(new ProjectPath(true, startSegments)) && fileSegments.size() > startSegments.size()) {
        // Example: start root/a, key a/b/c.xml and maxDepth 1 give startSegments [a] and
        // fileSegments of size 3. Then depth = min(3, 1 + 1) = 2, so only root/a/b is added.
        int depth = Math.min(fileSegments.size(), startSegments.size() + maxDepth);
        for (int i = startSegments.size() + 1; i <= depth; i++) {
          paths.add(projectRoot.resolve(String.join("/", fileSegments.subList(0, i))));
        }
      }
    }
    // The paths are copied into a list first, so map changes made after the call do not reach the
    // returned stream.
    return new ArrayList<>(paths).stream();
  }

  @Override
  public boolean isDirectory(Path path) {
    // A folder exists only while some key is longer than path and starts with it. A file path, or
    // a folder whose files are all gone, gives false.
    List<String> segments = segments(path);
    return resources.keySet().stream()
        .anyMatch(e -> e.getProjectSegments().size() > segments.size() && e.startsWith(new ProjectPath(true, segments)));
  }

  @Override
  public boolean isRegularFile(Path path) {
    return resources.containsKey(file(path));
  }

  @Override
  public InputStream newInputStream(Path path) throws IOException {
    byte[] content = resources.get(file(path));
    if (content == null) {
      throw new NoSuchFileException(path.toString());
    }
    return new ByteArrayInputStream(content);
  }

  @Override
  public OutputStream newOutputStream(Path path) throws IOException {
    ProjectPath file = file(path);
    // Bytes written here stay in the buffer until close, which stores the whole buffer under the
    // key. Until then readers see the old content or none, and a second close stores it again.
    return new ByteArrayOutputStream() {
      @Override
      public void close() throws IOException {
        super.close();
        resources.put(file, toByteArray());
      }
    };
  }

  @Override
  public void delete(Path path) throws IOException {
    // Removes only an exact file key; a folder path removes nothing, since folders are never keys.
    resources.remove(file(path));
  }

  @Override
  public void copy(Path source, Path target) throws IOException {
    // Target keys that already exist are overwritten, and the source keys stay.
    resources.putAll(copies(source, target));
  }

  /**
   * The file at source, or the files beneath the folder source, with target in place of source.
   */
  private Map<ProjectPath, byte[]> copies(Path source, Path target) {
    // Example: source x, target y and key x/a.txt give sourceSegments [x]. The segments after the
    // first are [a.txt], which yields y/a.txt. A source that is itself a file key leaves no
    // remainder and maps to target.
    List<String> sourceSegments = segments(source);
    List<String> targetSegments = segments(target);
    Map<ProjectPath, byte[]> copies = new HashMap<>();
    resources.forEach((file, content) -> {
      if (file.startsWith(new ProjectPath(true, sourceSegments))) {
        List<String> copied = new ArrayList<>(targetSegments);
        copied.addAll(file.getProjectSegments().subList(sourceSegments.size(), file.getProjectSegments().size()));
        copies.put(new ProjectPath(false, copied), content);
      }
    });
    return copies;
  }

  @Override
  public void createDirectories(Path dir) throws IOException {
    // folders are not stored
  }

  private ProjectPath file(Path path) {
    return new ProjectPath(false, segments(path));
  }

  private List<String> segments(Path path) {
    // Paths under repository/project are made relative to it; any other path is taken as already
    // relative to the project. For example, root/Processes/a.wrf becomes [Processes, a.wrf], and
    // empty name elements are dropped.
    Path relative = path.startsWith(projectRoot) ? projectRoot.relativize(path) : path;
    List<String> segments = new ArrayList<>();
    relative.forEach(e -> {
      if (!e.toString().isEmpty()) {
        segments.add(e.toString());
      }
    });
    return segments;
  }
}
