/*
 * Splits the rules under the root's definitions element of a BPM process file into one rule file
 * each, then drops definitions from the process. migrate collects the element children of
 * definitions and passes each one to hadnleRule. hadnleRule takes the number from the rule's id,
 * records the new file in the process document and the project description, and writes the rule
 * wrapped in its own definitions element. The original definitions element supplies the namespace
 * URI and the namespace attribute for every output file, so it stays attached until the loop ends.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.core.api.project.beans.FileType;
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
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Extract Rules from a BPM project into separate files.
 *
 */
@UpdateVersion(majorVersion = 7, minorVersion = 0, patchVersion = 0,
		timestamp = "2021-01-09T00:00:00Z", updateOrder = 996)
@UpdateMessage("Extracting Rules from BPM processes...")
public class BPMExtractRule extends BPMProcessCaseMigration {

	private static final String DEFINITIONS_ELEMENT = "definitions";

	public BPMExtractRule(ProjectUpdateConfiguration configuration,
			FileAccess fileAccess) {
		super( configuration, fileAccess );
	}

	@Override
	protected boolean migrate(final Path path, Document document, LegacyJaxbProjectDescription projectDescription)
			throws IOException {
		// Only a direct child of the root is looked at. Without one, the file is left as it is and
		// false is returned.
		Element rulesElement = document.getRootElement().element(DEFINITIONS_ELEMENT);

		if (rulesElement != null) {
			// Text, comments and other non-element content are filtered out. A definitions element
			// with no element children also leaves the file unchanged and returns false.
			List<Element> rules = rulesElement.content().stream()
					.filter(Element.class::isInstance)
					.map(Element.class::cast)
					.collect(Collectors.toList());

			if (rules != null && !rules.isEmpty()) {
				for (Element nodeElement : rules) {
					hadnleRule(projectDescription, document, nodeElement, path);
				}

				// Detached only after the loop, because writeFile reads the original definitions
				// element for every rule.
				removeRulesFromFile(document);

				return true;
			}
		}

		return false;
	}

	private void removeRulesFromFile(Document document) {
		document.getRootElement().element(DEFINITIONS_ELEMENT).detach();
	}

	private void hadnleRule(LegacyJaxbProjectDescription projectDescription,
			Document document, Element nodeElement, final Path path) throws IOException {
		Path projectPath = projectPath();
		Path relativeFilePath = projectPath.relativize(path);
		Path virtualDirectoryPath = virtualDirectoryPath(path);

		Attribute actionId = nodeElement.attribute("id");
		// Every occurrence of the prefix is removed and the rest must parse as an int. For
		// example, action-id-7 gives 7, while abc throws NumberFormatException.
		int actionIdValue = Integer.parseInt(actionId.getText().replace("action-id-", ""));
		// Set after the number is read, so every extracted rule carries the same id, id-1, inside
		// its own file.
		actionId.setValue("id-1");
		String targetFileName = getFileName(document, actionIdValue);
		fileAccess.createDirectories(virtualDirectoryPath);

		Path ruleTargetPath = virtualDirectoryPath.resolve(targetFileName);
		String ruleFilePathRelative = cleanFromVirtual(relativeFilePath.resolve(targetFileName).toString());

		// The cleaned project-relative name is used twice: as the parameter in the process
		// document and as the private path entry.
		createFileNameParameter(document, actionIdValue, ruleFilePathRelative);
		writePrivateFilePath( projectDescription, projectPath, ruleTargetPath, ruleFilePathRelative );
		writeFile( nodeElement, document, ruleTargetPath );
	}

	private void writeFile( Element nodeElement, Document document, Path ruleTargetPath ) throws IOException {
		Document ruleOutput = DocumentHelper.createDocument();

		// The new root gets the original element's namespace URI as its default namespace, with an
		// empty prefix.
		Element definitions = ruleOutput.addElement(DEFINITIONS_ELEMENT);
		final Element originalDefinitionsElment = document.getRootElement()
				.element(DEFINITIONS_ELEMENT);
		definitions.setQName(new QName(DEFINITIONS_ELEMENT,
				new Namespace("", originalDefinitionsElment.getNamespaceURI()))
		);

		definitions.addAttribute("name", ruleTargetPath.getFileName().toString());
		// Appends the file name to the original namespace attribute. For example, urn:x and R.rule
		// give urn:x/R.rule.
		definitions.addAttribute("namespace",
				originalDefinitionsElment.attributeValue("namespace")
						+ "/" + ruleTargetPath.getFileName().toString()
		);

		// The rule is taken out of the original definitions element, so that it can be added under
		// the new root.
		nodeElement.detach();
		nodeElement.setDocument(ruleOutput);
		definitions.add(nodeElement);

		try (OutputStream outputStream = fileAccess.newOutputStream(ruleTargetPath)) {
			Dom4jUtils.writePrettyXMLFile( outputStream, ruleOutput );
		}
	}

	@Override
	protected String defaultFileName() {
		return "Rule";
	}

	@Override
	protected String fileExtension() {
		return FileType.rule.toString();
	}

	@Override
	protected String module() {
		return "Rule";
	}
}
