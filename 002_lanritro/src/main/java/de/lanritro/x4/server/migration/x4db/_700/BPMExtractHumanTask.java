/*
 * Moves every HumanTask of a BPM process file into a file of its own, then strips the HumanTasks
 * section from the process. For each task, migrate calls handleHumanTask. That method derives the
 * file name from the task's actionId through the base class and records the new file path in the
 * process document. It then either registers the task file in the project description or, when the
 * task names a configuration process, moves that process into a folder next to the task file and
 * replaces its project path entry. The container is removed and true returned only after all tasks
 * are handled.
 */
package de.lanritro.x4.server.migration.x4db._700;

import com.google.common.base.Strings;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.ProjectDescriptionPath;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.legacy.LegacyJaxbProjectDescription;
import de.lanritro.x4.server.migration.util.Dom4jUtils;
import de.lanritro.x4.server.migration.x4db.BPMProcessCaseMigration;
import de.lanritro.x4.server.migration.x4db.FileAccess;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Extract humantasks from an xml file.
 *
 */
@UpdateVersion(majorVersion = 7, minorVersion = 0, patchVersion = 0,
		timestamp = "2021-01-09T00:00:00Z", updateOrder = 996)
@UpdateMessage("Extracting Human Tasks from BPM processes...")
public class BPMExtractHumanTask extends BPMProcessCaseMigration {

	public BPMExtractHumanTask(ProjectUpdateConfiguration configuration,
							   FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean migrate(final Path path, Document document, LegacyJaxbProjectDescription projectDescription) throws IOException {

		// The XPath has only element steps, so every selected node can be cast to Element.
		List<Element> humanTasks = document.createXPath("/Workflow/Case/HumanTasks/HumanTask")
				.selectNodes(document)
				.stream().map(e -> (Element)e)
				.collect(Collectors.toList());

		if (humanTasks != null && !humanTasks.isEmpty()) {
			for(Element humanTaskElement : humanTasks){
				handleHumanTask(document, humanTaskElement, path, projectDescription);
			}

			// Runs once, after the loop. selectSingleNode cannot return null here, because the
			// tasks just found sit under this path.
			removeHumanTasksFromFile(document);

			return true;
		}

		return false;
	}

	private void removeHumanTasksFromFile(Document document) {
		document.createXPath("/Workflow/Case/HumanTasks").selectSingleNode(document).detach();
	}

	private void handleHumanTask(Document document, Element humanTaskElement, final Path processFilePath, LegacyJaxbProjectDescription projectDescription) throws IOException {
		Path projectPath = projectPath();
		// This is the process file's path relative to the project. Path.relativize requires it to
		// be of the same kind as the project path.
		Path relativeFilePath = projectPath.relativize(processFilePath);
		Path virtualDirectoryPath = virtualDirectoryPath(processFilePath);

		Attribute actionId = humanTaskElement.attribute("actionId");
		// The attribute must exist and hold a plain integer. A missing attribute fails on getText,
		// and text such as 3a throws NumberFormatException; either exception propagates out of
		// migrate.
		int actionIdValue = Integer.parseInt(actionId.getText());
		// Removed so the written task file carries no actionId. The number survives only in the
		// derived file name and in the parameter created below.
		actionId.detach();
		String targetFileName = getFileName(document, actionIdValue);

		fileAccess.createDirectories(virtualDirectoryPath);

		Path humanTaskTargetPath = virtualDirectoryPath.resolve(targetFileName);
		// Resolves the file name under the process file's relative path, as BPMExtractCase does,
		// then applies cleanFromVirtual. The same string goes into the process document parameter
		// and, when no configuration process is set, into the private path entry.
		String humanTaskFilePathRelative = cleanFromVirtual(relativeFilePath.resolve(targetFileName).toString());

		createFileNameParameter(document, actionIdValue, humanTaskFilePathRelative);

		Element configProcessUrl = humanTaskElement.element("ConfigProcessUrl");

		if (configProcessUrl != null) {
			// Detached whenever it is present, even if its text is empty, so the task file never
			// contains ConfigProcessUrl.
			configProcessUrl.detach();
		}

		// Strings.isNullOrEmpty treats empty text like a missing element. The task then gets an
		// ordinary private path entry instead of the move below.
		if(configProcessUrl != null && !Strings.isNullOrEmpty(configProcessUrl.getText())) {
			handleConfigurationProcessCase(projectDescription, configProcessUrl, virtualDirectoryPath, projectPath, targetFileName);
		} else {
			writePrivateFilePath(projectDescription, projectPath, humanTaskTargetPath, humanTaskFilePathRelative);
		}

		// Runs in both branches, so the task element is written to its own file whether or not a
		// configuration process was moved.
		writeFile(humanTaskElement, humanTaskTargetPath);

	}

	private void handleConfigurationProcessCase(LegacyJaxbProjectDescription projectDescription, Element configProcessUrl, Path virtualDirectoryPath,
			Path projectPath, String targetFileName) throws IOException {
		String process = configProcessUrl.getText();

		// The URL text is treated as a file name in the process's virtual directory. For example,
		// text P with task file T moves D/P to D/T.virtual/P.
		Path humanTaskVirtualFolder = virtualDirectoryPath.resolve(targetFileName + ".virtual");
		fileAccess.createDirectories(humanTaskVirtualFolder);

		Path sourceConfigProcessPath = virtualDirectoryPath.resolve(process);
		Path targetConfigProcessPath = humanTaskVirtualFolder.resolve(process);
		fileAccess.move(sourceConfigProcessPath, targetConfigProcessPath);

		ProjectDescriptionPath remove = new ProjectDescriptionPath(
				cleanFromVirtual(projectPath.relativize(sourceConfigProcessPath).toString()));
		ProjectDescriptionPath add = new ProjectDescriptionPath(
				cleanFromVirtual(projectPath.relativize(targetConfigProcessPath).toString()),
				projectPath.relativize(targetConfigProcessPath).toString(),
				false);

		// Every entry whose path equals the old location is removed, duplicates included. The
		// entry for the new location is then added with the cleaned path, the raw relative path
		// and flag false.
		projectDescription.getProjectPaths().removeIf( e -> e.getPath().equals(remove.getPath()));
		projectDescription.getProjectPaths().add(add);
	}

	private void writeFile(Element nodeElement, Path humanTaskTargetPath) throws IOException {
		Document humanTaskOutput = DocumentHelper.createDocument();
		// Rebinds the task element to a fresh document, so that it is written as that document's
		// root element.
		nodeElement.setDocument(humanTaskOutput);
		humanTaskOutput.add(nodeElement);

		try (OutputStream outputStream = fileAccess.newOutputStream(humanTaskTargetPath)) {
			Dom4jUtils.writePrettyXMLFile(outputStream, humanTaskOutput);
		}
	}

	@Override
	protected String defaultFileName() {
		return "HumanTask";
	}

	@Override
	protected String fileExtension() {
		return FileType.humantask.toString();
	}

	@Override
	protected String module() {
		// Returns a module name, unlike BPMExtractCase, where the same method throws.
		return "HumanTask";
	}
}
