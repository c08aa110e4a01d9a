/*
 * Gives each process file under the project a root id attribute. It reuses the id of an existing
 * Case element and removes that element, or it generates a random UUID. execute walks the whole
 * project tree, keeps the paths whose FileType is a process, and calls addUUID on each. addUUID
 * reads the XML with Dom4jUtils, changes it in memory and writes it back to the same path. Any
 * IOException is rethrown as a RuntimeException naming the project or the file.
 */
package de.lanritro.x4.server.migration.x4db._700;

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
import java.util.UUID;
import java.util.stream.Stream;

import org.dom4j.Document;
import org.dom4j.Node;

@UpdateVersion(majorVersion = 7, minorVersion = 0, patchVersion = 0, updateOrder = 997, timestamp = "2021-01-09T00:00:00Z")
@UpdateMessage("Extracting Case id or generate new UUID...")
public class WorkflowAddUUID extends AbstractProjectUpdate {

  public WorkflowAddUUID(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  public void execute() {
    // try-with-resources closes the walk stream. An exception thrown by addUUID ends the walk, and
    // files already handled stay rewritten.
    try (Stream<Path> paths = fileAccess.walk(configuration.getProjectPath())) {
      paths
          .filter(this::isProcess)
          .forEach(this::addUUID);
    } catch (IOException e) {
      throw new RuntimeException("Could not process project: " + configuration.getProjectPath(), e);
    }
  }

  private boolean isProcess(Path path) {
    return FileType.valueOf(path).isProcess();
  }

  private void addUUID(Path path) {
    try {
      Document processDocument;
      // This input stream is closed before the same path is opened for writing below, so the file
      // is fully read before it is overwritten.
      try (InputStream inputStream = fileAccess.newInputStream(path)) {
        processDocument = Dom4jUtils.readXMLFileFromInputStream(inputStream);
      }
      Node caseNode = processDocument.getRootElement().element("Case");
      String uuid;
      // A Case element with only attributes and no child content counts as absent. It gets a fresh
      // UUID and stays in the document, while a Case with content and an id gives up its id and is
      // removed.
      if (caseNode == null || !caseNode.hasContent() || Strings.isNullOrEmpty(caseNode.valueOf("@id"))) {
        uuid = UUID.randomUUID().toString();
      } else {
        uuid = caseNode.valueOf("@id");
        caseNode.detach();
      }
      // If the root already has an id attribute, addAttribute replaces its value.
      processDocument.getRootElement().addAttribute("id", uuid);
      try (OutputStream outputStream = fileAccess.newOutputStream(path)) {
        Dom4jUtils.writePrettyXMLFile(outputStream, processDocument);
      }
    } catch (IOException e) {
      throw new RuntimeException("Could not migrate file: " + path.toString(), e);
    }
  }
}
