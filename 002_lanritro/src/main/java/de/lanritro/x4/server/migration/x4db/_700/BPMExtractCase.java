/*
 * Shared base for migrations that move one XPath-selected section of a BPM process file into a
 * file of its own. Subclasses supply the XPath through getXPathForCaseModel and the extension
 * through fileExtension. The new file is always named Case plus that extension. migrate acts only
 * when the node exists and has content: it detaches the node from the process document, writes it
 * as a standalone pretty-printed XML document in the process's virtual directory, and adds a path
 * entry under the BPM project in the description.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.core.api.project.beans.ProjectDescriptionPath;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.legacy.LegacyJaxbProjectDescription;
import de.lanritro.x4.server.migration.util.Dom4jUtils;
import de.lanritro.x4.server.migration.x4db.BPMProcessCaseMigration;
import de.lanritro.x4.server.migration.x4db.FileAccess;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

/**
 * Extract a part of an xml file from a bpm project into a separate file.
 *
 */
public abstract class BPMExtractCase extends BPMProcessCaseMigration {


	public BPMExtractCase(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean migrate(final Path path, Document document, LegacyJaxbProjectDescription projectDescription) throws IOException {
		// selectSingleNode returns the first matching node, or null when the XPath matches
		// nothing.
		Node caseModelNode = document.createXPath(getXPathForCaseModel()).selectSingleNode(document);

		// A section that is present but has no content stays in the process document. The method
		// then returns false, exactly as when nothing matches.
		if (caseModelNode != null && caseModelNode.hasContent()) {
			extractModelNode(projectDescription, caseModelNode, path);
			return true;
		}
		return false;
	}

	protected abstract String getXPathForCaseModel();

	@Override
	protected String defaultFileName() {
		return "Case";
	}

	@Override
	protected String module() {
		// Neither subclass overrides this method, so any call on them throws. Only defaultFileName
		// and fileExtension take part in naming the extracted file.
		throw new IllegalStateException("Operation can not be executed for " + fileExtension());
	}

	private void extractModelNode(LegacyJaxbProjectDescription projectDescription,
								  Node caseModelNode, final Path path) throws IOException {
		Path projectPath = projectPath();
		// Path.relativize needs both paths to be of the same kind, for example both absolute.
		// Otherwise it throws IllegalArgumentException.
		Path relativeFilePath = projectPath.relativize(path);
		Path virtualDirectoryPath = virtualDirectoryPath(path);
		
		writeFile(projectDescription, caseModelNode, virtualDirectoryPath, relativeFilePath, projectPath);
	}

	private void writeFile(LegacyJaxbProjectDescription projectDescription, Node caseModelNode,
			Path virtualDirectoryPath, Path relativeFilePath, Path projectPath) throws IOException {
		// The virtual directory is created before the output stream is opened, so the target
		// file's parent always exists.
		fileAccess.createDirectories(virtualDirectoryPath);

		Path domainModelTargetPath = virtualDirectoryPath.resolve(getFileName());

		Document domainModelOutput = DocumentHelper.createDocument();
		// Detaching removes the section from the process document and frees the node so it can be
		// added to the new document. Without the detach, the node would still belong to the old
		// tree.
		caseModelNode.detach();
		caseModelNode.setDocument(domainModelOutput);
		domainModelOutput.add(caseModelNode);

		try (OutputStream outputStream = fileAccess.newOutputStream(domainModelTargetPath)) {
			Dom4jUtils.writePrettyXMLFile(outputStream, domainModelOutput);
		}

		// The first argument resolves the file name under the process file's own relative path:
		// for example, Processes/A.process becomes Processes/A.process/Case.<ext>, which then
		// passes through cleanFromVirtual. The second argument is the real location relative to
		// the project, and the flag is false.
		ProjectDescriptionPath newPrivateFilePath = new ProjectDescriptionPath(
				cleanFromVirtual(relativeFilePath.resolve(getFileName()).toString()),
				projectPath.relativize(domainModelTargetPath).toString(),
				false);

		projectDescription.getBPMProject().getPaths().add(newPrivateFilePath);
	}

	/**
	 * Combines defaultFileName, a dot and the subclass's fileExtension.
	 */
	private String getFileName() {
		return defaultFileName() + "." + fileExtension();
	}
}
