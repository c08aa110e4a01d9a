/*
 * For version 6.0.5, ensures the startup section of schedule.xml in the X4DB "0" directory lists
 * two processes: LoadExtensionPointConfig.wrf and LoadX4PConfig.wrf. Each is appended only when no
 * process with that id exists yet. The file is parsed, changed in memory and written back in
 * place. An IOException is logged and rethrown as UncheckedIOException. Only the working-directory
 * hook is overridden here.
 */
package de.lanritro.x4.server.migration.configfiles_605;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.util.Dom4jUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UpdateConfigFile
@UpdateMessage("Adapting schedule.xml to version 6.0.5 ...")
@UpdateVersion(majorVersion = 6, minorVersion = 0, patchVersion = 5)
public class AdaptSchedule extends AbstractUpdate {

	private static final Logger LOGGER = LoggerFactory.getLogger(AdaptSchedule.class);

	private static final String FILENAME = "schedule.xml";

	public AdaptSchedule(UpdateConfiguration configuration) {
		super(configuration);
	}

	@Override
	public void execute() {
		try {
			addNeededNodes();
		} catch (IOException e) {
			LOGGER.error("Problems during adapt {} to version 6.0.5.", FILENAME, e);
			throw new UncheckedIOException(e);
		}
	}

	@Override
	protected Path getWorkingDirectory() {
		return configuration.getX4dbPath().resolve("0");
	}

	private void addNeededNodes() throws IOException {
		Document installationFile = getMigratedScheduled();

		// The node is cast and dereferenced without a check, so the file must contain a
		// schedule/startup element.
		Node startupNode = installationFile.selectSingleNode("//schedule/startup");
		Element startupElement = (Element) startupNode;

		// The relative path matches only direct process children of startup that carry this exact
		// id, which keeps repeated runs from adding duplicates. For example, if startup already
		// holds LoadX4PConfig.wrf, only the extension point process gets appended.
		if(startupNode.selectSingleNode("process[@id=\"X4P/X4Common/ExtensionPoints/LoadExtensionPointConfig.wrf\"]") == null) {
			startupElement.add(generateProcessElement("X4P/X4Common/ExtensionPoints/LoadExtensionPointConfig.wrf"));
		}
		if(startupNode.selectSingleNode("process[@id=\"X4P/X4PBase/LoadConfig/LoadX4PConfig.wrf\"]") == null) {
			startupElement.add(generateProcessElement("X4P/X4PBase/LoadConfig/LoadX4PConfig.wrf"));
		}
		// The file is written even when both processes were already present, so the content is
		// still re-serialized by dom4j in that case.
		String installationFileXml = installationFile.asXML();
		Files.write(getWorkingDirectory().resolve(FILENAME), installationFileXml.getBytes(StandardCharsets.UTF_8));
	}

	private Document getMigratedScheduled() {
		return Dom4jUtils.readXMLFile(getWorkingDirectory().resolve(FILENAME).toFile());
	}

	/**
	 * Builds a detached element of the form process id="<processPath>" instances="1" with no
	 * namespace, which add then appends as the last child of startup.
	 */
	private Element generateProcessElement(String processPath) {
		Element moduleElement = DocumentHelper.createElement("process");
		moduleElement.addAttribute("id", processPath);
		moduleElement.addAttribute("instances", "1");
		return moduleElement;
	}
}
