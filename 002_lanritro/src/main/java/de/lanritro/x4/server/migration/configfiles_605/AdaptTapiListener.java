/*
 * For version 6.0.5, clears every attribute and every declared namespace from the tapilistener
 * element of tapilistener.xml in the X4DB "0" directory, then saves the file over itself. Only the
 * copy in the working directory is read and written. The backup and source directory hooks resolve
 * one level "0" below their X4DB roots for the inherited update logic. An IOException is logged
 * with its cause and rethrown unchecked, so the failure reaches whoever called execute.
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
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UpdateConfigFile
@UpdateVersion(majorVersion = 6, minorVersion = 0, patchVersion = 5)
@UpdateMessage("Adapting tapilistener.xml to version 6.0.5 ...")
public class AdaptTapiListener extends AbstractUpdate {
	private static final Logger LOGGER = LoggerFactory.getLogger(AdaptTapiListener.class);

	private static final String FILENAME = "tapilistener.xml";

	public AdaptTapiListener(UpdateConfiguration configuration) {
		super(configuration);
	}

	@Override
	public void execute() {
		try {
			removeAttributesFromListenersNode();
		} catch (IOException e) {
			LOGGER.error("Problems during migration of {} from backupfolder to installation folder", FILENAME, e);
			// execute declares no checked exception, so the IOException is rethrown as
			// UncheckedIOException to let it escape.
			throw new UncheckedIOException(e);
		}
	}

	@Override
	protected Path getWorkingDirectory() {
		return configuration.getX4dbPath().resolve("0");
	}

	@Override
	protected Path getBackupDirectory() {
		return configuration.getBackupPath().resolve("X4DB").resolve("0");
	}

	@Override
	protected Path getSourceWorkingDirectory() {
		if (configuration.getInstallX4PathFrom() != null) {
			return configuration.getX4dbPathFrom().resolve("0");
		} else {
			return null;
		}
	}

	private void removeAttributesFromListenersNode() throws IOException {
		Document installationFile = getMigratedX4Config();
		// The "//tapilistener" expression searches from the document root, so it also matches the
		// root element itself when that element has this name; the first match is used, and a
		// missing one is not checked.
		Element listenersElement = (Element) installationFile.getRootElement().selectSingleNode("//tapilistener");
		// Copies are taken of both lists before anything is removed, so neither loop iterates a
		// list that the element is changing.
		List<Attribute> attributes = new ArrayList<>(listenersElement.attributes());
		attributes.forEach(listenersElement::remove);
		// In dom4j, xmlns declarations are Namespace nodes rather than attributes, so they are
		// removed in this separate pass.
		List<Namespace> namespaces = new ArrayList<>(listenersElement.declaredNamespaces());
		namespaces.forEach(listenersElement::remove);
		writeFile(installationFile);
	}

	/**
	 * Overwrites tapilistener.xml in the working directory with the serialized document, encoded
	 * as UTF-8.
	 */
	private void writeFile(Document installationFile) throws IOException {
		String installationFileAsXml = installationFile.asXML();
		Files.write(getWorkingDirectory().resolve(FILENAME), installationFileAsXml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Despite its name, this parses tapilistener.xml from the working directory, not X4config.xml.
	 */
	private Document getMigratedX4Config() {
		return Dom4jUtils.readXMLFile(getWorkingDirectory().resolve(FILENAME).toFile());
	}
}
