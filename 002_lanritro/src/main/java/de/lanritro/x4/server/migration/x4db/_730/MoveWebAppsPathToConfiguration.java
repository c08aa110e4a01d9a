/*
 * Copies the web-app path from the project's wad file into its wac configuration, if the
 * configuration has no URL path yet. execute walks the project tree and keeps wad and wac files.
 * When a wad exists, it loads the wac bean through JAXB or starts an empty Configuration. It fills
 * in a missing URL from the "path" attribute of the wad's WebApp element and saves the bean with
 * the inherited writeFile. Projects without a wad file are left untouched.
 */
package de.lanritro.x4.server.migration.x4db._730;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.BaseWebAppConfigFile;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.shared.webapp.beans.configuration.Configuration;
import de.lanritro.x4.server.shared.webapp.beans.configuration.url.Url;
import de.lanritro.x4.shared.xml.XmlTools;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static de.lanritro.x4.core.api.project.beans.FileType.wac;
import static de.lanritro.x4.core.api.project.beans.FileType.wad;

@UpdateVersion(majorVersion = 7, minorVersion = 3, patchVersion = 0, timestamp = "2023-01-25T00:00:00Z", updateOrder = 980)
@UpdateMessage("Migrate WebApps path from webApps file to configuration file ...")
public class MoveWebAppsPathToConfiguration extends BaseWebAppConfigFile {

	/**
	 * One XML helper per instance, used only to parse the wad document.
	 */
	private final XmlTools xmlTools = new XmlTools();

	private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(wad, wac);

	public MoveWebAppsPathToConfiguration(final ProjectUpdateConfiguration configuration, final FileAccess fileAccess) {

		super(configuration, fileAccess);
	}

	@Override
	public void execute() {
		// The walk stream holds open directory handles and is closed by try-with-resources. An
		// IOException from the walk is rethrown with the project path in its message.
		try (Stream<Path> paths = fileAccess.walk(configuration.getProjectPath())) {

			final List<Path> filesToBeMigrated = paths.filter(this::migrateTheseFiles).collect(Collectors.toList());

			// Only the first wad found in walk order is used; any further wad files are ignored.
			final Optional<Path> wadPath = filesToBeMigrated.stream().filter(e -> FileType.valueOf(e) == wad).findFirst();
			if (wadPath.isPresent()) {
				// Any wac may be picked if several exist. Without one, a new empty Configuration
				// is written, which creates the configuration file.
				final Configuration wac = filesToBeMigrated.stream().filter(e -> FileType.valueOf(e) == FileType.wac).findAny()
						.map(this::createConfigurationBean).orElse(new Configuration());

				// An existing non-empty URL path wins and is never replaced by the wad value. An
				// empty string path counts as missing.
				if (wac.getUrl() == null || wac.getUrl().getPath().isEmpty()) {
					final Url url = getUrlFromWadPath(wadPath.get());
					wac.setUrl(url);
				}

				// Written even when the URL was kept, so an existing wac is re-marshalled in any
				// case.
				writeFile(wac);
			}
		} catch (final IOException e) {
			throw new RuntimeException("Could not process project: " + configuration.getProjectPath(), e);
		}
	}

	private Url getUrlFromWadPath(final Path path) {

		try (InputStream inputStream = fileAccess.newInputStream(path)) {
			final Document processDocument = xmlTools.readFrom(inputStream);
			// The URL carries the raw attribute text. A WebApp element without a path attribute
			// yields an empty string, since DOM getAttribute returns "" for absent attributes.
			return new Url(getWadPath(processDocument));
		} catch (final IOException e) {
			throw new RuntimeException("Could not get the configuration from the wad file: " + path, e);
		}
	}

	private String getWadPath(final Document webAppDocument) {

		final NodeList webAppNode = webAppDocument.getElementsByTagName("WebApp");
		// getElementsByTagName returns an empty list rather than null when nothing matches, so
		// item(0) being null is the real "no WebApp element" case.
		if (webAppNode == null || (Element) webAppNode.item(0) == null) {
			throw new RuntimeException("Could not find WebApp element of existing wad file.");
		}
		final Element webAppElement = (Element) webAppNode.item(0);
		// Only the first WebApp element in document order is read.
		return webAppElement.getAttribute("path");
	}

	private Configuration createConfigurationBean(final Path path) {

		Configuration wac = null;

		try (InputStream is = fileAccess.newInputStream(path)) {
			// jaxbContext comes from the base class. The cast assumes the wac root unmarshals to
			// Configuration, and a failure aborts the whole step.
			wac = (Configuration) jaxbContext.createUnmarshaller().unmarshal(is);
		} catch (IOException | JAXBException e) {
			throw new RuntimeException("Could not unmarshal or read existing wac from path: " + path);
		}

		return wac;
	}

	private boolean migrateTheseFiles(final Path path) {
		return FILES_TO_MIGRATE.contains(FileType.valueOf(path));
	}
}
