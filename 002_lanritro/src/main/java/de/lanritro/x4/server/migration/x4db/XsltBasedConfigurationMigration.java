/*
 * An AbstractUpdate that rewrites XML files in place. execute first collects every path that the
 * subclass's toBeTransformed selects under getWorkingDirectory, and only then transforms each one
 * with the Saxon stylesheet named by xsltLocation. The first file that fails stops the run with a
 * MigrationException, so files earlier in the list remain transformed.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.MigrationException;
import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies the stylesheet at xsltLocation to every file below the working directory (or to the
 * working directory itself when it is a file) that toBeTransformed selects, and overwrites it. A
 * working directory that does not exist is skipped.
 */
public abstract class XsltBasedConfigurationMigration extends AbstractUpdate {

	private static final Logger LOGGER = LoggerFactory.getLogger(XsltBasedConfigurationMigration.class);

	public XsltBasedConfigurationMigration(UpdateConfiguration configuration) {
		super(configuration);
	}

	@Override
	public void execute() {
		Path workingDirectory = getWorkingDirectory();
		// A missing folder is an expected case, so the step returns without an error.
		if (!Files.exists(workingDirectory)) {
			LOGGER.info("{} not found, nothing to migrate", workingDirectory);
			return;
		}
		List<Path> toBeMigrated;
		// Files.walk includes the start path, which is why a working directory that is a single
		// file is also offered to toBeTransformed.
		try (Stream<Path> paths = Files.walk(workingDirectory)) {
			// Collecting into a list closes the walk before any file is rewritten, so the walk
			// never runs over files that are being changed.
			toBeMigrated = paths.filter(this::toBeTransformed).collect(Collectors.toList());
		} catch (IOException e) {
			throw new MigrationException("Could not read " + workingDirectory, e);
		}
		toBeMigrated.forEach(this::migrate);
	}

	private void migrate(Path path) {
		// The stylesheet is loaded and compiled again for each file, and class-relative lookup
		// means a location without a leading slash resolves within this class's package.
		try (InputStream xslt = XsltBasedConfigurationMigration.class.getResourceAsStream(xsltLocation())) {
			if (xslt == null) {
				// The MigrationException is neither a TransformerException nor an IOException, so
				// it passes the catch below unchanged.
				throw new MigrationException("Stylesheet not found: " + xsltLocation(), null);
			}
			Transformer transformer = new TransformerFactoryImpl().newTransformer(new StreamSource(xslt));
			// The output is buffered in memory because the target is the same file as the source;
			// writing directly would truncate the input before Saxon read it.
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			transformer.transform(new StreamSource(path.toFile()), new StreamResult(result));
			// Files.write creates or truncates the file, replacing the old content only after the
			// transformation has succeeded.
			Files.write(path, result.toByteArray());
		} catch (TransformerException | IOException e) {
			throw new MigrationException("Failed to migrate file: " + path, e);
		}
	}

	/**
	 * Called for each path of the walk, directories included, so it must reject anything that
	 * should not be transformed.
	 */
	protected abstract boolean toBeTransformed(Path path);

	protected abstract String xsltLocation();
}
