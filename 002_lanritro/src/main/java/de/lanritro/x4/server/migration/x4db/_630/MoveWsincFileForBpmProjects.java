/*
 * Moves every wsinc file under a BPM project's folder to the project root, then rewrites
 * references to its old location. execute finds the files and calls moveWsinc for each one.
 * moveWsinc moves the file, swaps its project-description entry for a root-level one and saves the
 * description. Only then does it replace the old repository-relative path with the new one in
 * matching files under the x4db path. All steps share the inherited configuration and fileAccess,
 * and any IOException ends the update as a RuntimeException.
 */
package de.lanritro.x4.server.migration.x4db._630;

import com.google.common.io.ByteStreams;
import com.google.common.io.Files;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.ProjectDescriptionPath;
import de.lanritro.x4.core.api.project.beans.ProjectType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.legacy.LegacyJaxbProjectDescription;
import de.lanritro.x4.server.migration.x4db.BaseProjectDescriptionUpdate;
import de.lanritro.x4.server.migration.x4db.FileAccess;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;

@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0)
@UpdateMessage("Move wsinc files in BPM projects from the Activities folder to the project root...")
public class MoveWsincFileForBpmProjects extends BaseProjectDescriptionUpdate {
  public MoveWsincFileForBpmProjects(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  public void execute() {
    Optional<LegacyJaxbProjectDescription> projectDescription = getProjectDescription();

    // Projects with no description, or of any other type, are left untouched.
    if (projectDescription.isPresent() && projectDescription.get().getProjectType() == ProjectType.BPM) {
      // The stream is closed by try-with-resources, and each wsinc file is moved as the stream
      // reaches it.
      try (Stream<Path> paths = fileAccess.walk(configuration.getProjectPath())) {
        paths
          .filter(this::isWsincFile)
          .forEach(wsincPath -> moveWsinc(wsincPath, projectDescription.get()));
      } catch (IOException exception) {
        throw new RuntimeException("Could not process project: " + configuration.getProjectPath(), exception);
      }
    }
  }

  /**
   * Guava's getFileExtension gives the text after the last dot of the file name, or an empty
   * string if there is none. The comparison is case-sensitive, so a file ending in .WSINC is not
   * matched.
   */
  private boolean isWsincFile(Path path) {
    return Files.getFileExtension(path.toString()).equals(FileType.wsinc.name());
  }

  private void moveWsinc(Path sourcePath, LegacyJaxbProjectDescription projectDescription) {
    String fileName = sourcePath.getFileName().toString();
    // The target is x4db/repository/project/fileName, so whatever folders the source sat in are
    // dropped.
    Path targetPath = configuration.getX4dbPath()
        .resolve(configuration.getRepositoryName())
        .resolve(configuration.getProjectName())
        .resolve(fileName);

    try {
      // first move the wsinc file
      fileAccess.move(sourcePath, targetPath);

      // then update the project file
      Optional<ProjectDescriptionPath> oldWsincPath = projectDescription.getProjectPaths().stream()
        .filter(p -> p.getFileName().equals(fileName))
        .findFirst();
      // Only the first entry with the same file name is removed. The new entry, built with false
      // as its second argument, is added whether or not an old entry was found.
      if (oldWsincPath.isPresent()) {
        projectDescription.getProjectPaths().remove(oldWsincPath.get());
      }
      projectDescription.getProjectPaths().add(new ProjectDescriptionPath(fileName, false));
      writeProjectDescription(projectDescription);

      // finally migrate wsinc references
      String sourcePathAsString = getPathWithoutRepository(sourcePath);
      String targetPathAsString = getPathWithoutRepository(targetPath);
      migrateWsincReferences(sourcePathAsString, targetPathAsString);
    } catch (IOException exception) {
      throw new RuntimeException("Could not move the file: " + sourcePath.toString(), exception);
    }
  }

  /**
   * Drops the x4db path and the repository folder after it and keeps the rest, file name included.
   * Example: with an x4db path of /data/x4db (two names), /data/x4db/repo/proj/Activities/a.wsinc
   * becomes subpath(3, 6), which is proj/Activities/a.wsinc. A path that does not go past the
   * repository folder makes subpath throw IllegalArgumentException.
   */
  private String getPathWithoutRepository(Path path) {
    Path relativePathWithoutFileName = path.subpath(configuration.getX4dbPath().getNameCount() + 1, path.getNameCount());
    return relativePathWithoutFileName.toString().replaceAll("\\\\", "/");
  }

  private void migrateWsincReferences(String sourcePath, String targetPath) {
    // Searches the whole x4db tree, not just this project, once for each moved file.
    try (Stream<Path> paths = fileAccess.walk(configuration.getX4dbPath())) {
      paths
        .filter(this::isRestconfigFile)
        .forEach(file -> searchReferenceAndMigrate(file, sourcePath, targetPath));
    } catch (IOException exception) {
      throw new RuntimeException("Could not process repository: " + configuration.getX4dbPath(), exception);
    }
  }

  /**
   * Files with the wsinc extension also match, so the moved file itself is searched too. Files
   * named exactly restconfig.xml match as well.
   */
  private boolean isRestconfigFile(Path path) {
    String extension = Files.getFileExtension(path.toString());
    return FileType.wsinc.name().equals(extension)
      || FileType.restconfig.name().equals(extension)
      || "restconfig.xml".equals(path.getFileName().toString());
  }

  // replaces references to the old wsinc path in the given file with the new one
  @SuppressWarnings("ConstantConditions")
  private void searchReferenceAndMigrate(Path searchIn, String sourcePath, String targetPath) {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // The input stream is closed before an output stream is opened on the same file.
      try (InputStream is = fileAccess.newInputStream(searchIn)) {
        ByteStreams.copy(is, baos);
      }
      String fileAsString = new String(baos.toByteArray(), StandardCharsets.UTF_8);

      // Every literal occurrence is replaced, and files with no match are never rewritten.
      if (fileAsString.contains(sourcePath)) {
        fileAsString = fileAsString.replace(sourcePath, targetPath);
        try (OutputStream os = fileAccess.newOutputStream(searchIn)) {
          os.write(fileAsString.getBytes(StandardCharsets.UTF_8));
        }
      }
    } catch (IOException exception) {
      throw new RuntimeException("Could not read or write the file: " + searchIn.getFileName().toString(), exception);
    }
  }
}
