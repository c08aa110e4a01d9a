/*
 * Selects dpr files for an XSLT-based migration whose stylesheet renames the Hint element to
 * CookieConsent. The class adds only the file filter and the stylesheet resource path, with no
 * parameters.
 */
package de.lanritro.x4.server.migration.x4db._710;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

@UpdateMessage("Rename Hint element to CookieConsent element...")
@UpdateVersion(majorVersion = 7, minorVersion = 1, patchVersion = 0, updateOrder = 981, timestamp = "2021-11-08T00:00:00Z")
public class RenameHintToCookieConsent extends XsltBasedProjectMigration {

    public RenameHintToCookieConsent(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(final Path path) {
        // Only files whose derived type equals dpr match. Calling equals on an enum constant acts
        // as an identity check.
        return FileType.valueOf(path).equals(FileType.dpr);
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/_710/renameHintToCookieConsent-7.1.0.xsl";
    }
}
