package de.lanritro.x4.server.migration.x4db._731;

import com.google.common.base.Strings;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.AbstractProjectUpdate;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.util.Dom4jUtils;
import de.lanritro.x4.server.migration.x4db.FileAccess;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.dom4j.Document;
import org.dom4j.Node;

@UpdateVersion(majorVersion = 7, minorVersion = 3, patchVersion = 1, timestamp = "2023-04-25T00:00:00Z")
@UpdateMessage("Use case ID as workflow ID...")
public class CaseUUIDasWorkflowUUID extends AbstractProjectUpdate {

  /**
   * Creates a new project upgrade for {@link CaseUUIDasWorkflowUUID}.
   * 
   * @param configuration Config object describing the project and any configuration in it
   * @param fileAccess Provides access to the file-system
   */
  public CaseUUIDasWorkflowUUID(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  public void execute() {
    // The try-with-resources closes the directory walk. A failure to walk the project aborts the
    // whole update instead of migrating only part of it.
    try (Stream<Path> paths = fileAccess.walk(configuration.getProjectPath())) {
      paths.filter(this::isBPM).forEach(this::migrateUUID);
    } catch (IOException e) {
      throw new RuntimeException("Could not process project: " + configuration.getProjectPath(), e);
    }
  }

  private boolean isBPM(Path projectFilePath) {
    return FileType.valueOf(projectFilePath) == FileType.bpm;
  }

  /**
   * Moves the id of the root's <Case> child onto the root element and removes <Case>. Files
   * without <Case> or with an empty case id are not rewritten, so a second run finds no <Case> and
   * changes nothing.
   */
  private void migrateUUID(Path projectFilePath) {
    try {
      Document processDocument;
      try (InputStream inputStream = fileAccess.newInputStream(projectFilePath)) {
        processDocument = Dom4jUtils.readXMLFileFromInputStream(inputStream);
      }


      // element(name) returns only the first direct child called Case; deeper or further Case
      // elements are not touched.
      Node caseNode = processDocument.getRootElement().element("Case");

      if (caseNode == null || Strings.isNullOrEmpty(caseNode.valueOf("@id"))) {
        // There's no case element, or no case id, so there's nothing for us to do here.
        return;
      }

      // We use the case ID as the overall process ID now
      String uuid = caseNode.valueOf("@id");

      // We remove the <Case> element.
      caseNode.detach();

      // Now we use the case ID as the process id
      processDocument.getRootElement().addAttribute("id", uuid);

      // Let's write the process file
      try (OutputStream outputStream = fileAccess.newOutputStream(projectFilePath)) {
        Dom4jUtils.writePrettyXMLFile(outputStream, processDocument);
      }
    } catch (IOException e) {
      // The unchecked exception ends the forEach, so files later in the walk are not migrated.
      throw new RuntimeException("Could not migrate file: " + projectFilePath.toString(), e);
    }
  }

}
