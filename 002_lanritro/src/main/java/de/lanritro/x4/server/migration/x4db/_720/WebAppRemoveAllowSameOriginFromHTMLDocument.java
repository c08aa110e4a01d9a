/*
 * Strips the allow-same-origin attribute from HTMLDocument elements with a bundled XSLT
 * stylesheet. The inherited XSLT migration filters files through toBeTransformed and transforms
 * the accepted ones with the stylesheet from xsltLocation. The accepted types are the six from the
 * DateTimePicker step plus headersection.
 */
package de.lanritro.x4.server.migration.x4db._720;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;
import java.util.EnumSet;

import static de.lanritro.x4.core.api.project.beans.FileType.detail;
import static de.lanritro.x4.core.api.project.beans.FileType.dpr;
import static de.lanritro.x4.core.api.project.beans.FileType.headersection;
import static de.lanritro.x4.core.api.project.beans.FileType.imprint;
import static de.lanritro.x4.core.api.project.beans.FileType.login;
import static de.lanritro.x4.core.api.project.beans.FileType.masterdetail;
import static de.lanritro.x4.core.api.project.beans.FileType.wad;

@UpdateVersion(majorVersion = 7, minorVersion = 2, patchVersion = 0, timestamp = "2022-07-11T00:00:00Z")
@UpdateMessage("Removing HTMLDocument allow-same-origin attribute...")
public class WebAppRemoveAllowSameOriginFromHTMLDocument extends XsltBasedProjectMigration {

	/**
	 * Seven file types, among them headersection, which the TextBox-to-DateTimePicker step does
	 * not include. A file of any other type keeps its attribute.
	 */
	private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(dpr, wad, imprint, detail, masterdetail, login, headersection);

	public WebAppRemoveAllowSameOriginFromHTMLDocument(final ProjectUpdateConfiguration configuration, final FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean toBeTransformed(final Path path) {
		// The decision rests only on the file type derived from the path, not on whether the file
		// actually contains an HTMLDocument.
		return FILES_TO_MIGRATE.contains(FileType.valueOf(path));
	}

	@Override
	protected String xsltLocation() {
		// Absolute classpath resource of the stylesheet that removes the attribute.
		return "/de/lanritro/x4/server/migration/x4db/_720/removeAllowSameOrigin-7.2.0.xsl";
	}
}
