/*
 * Selects files of type fa for an XSLT-based migration and names the stylesheet resource that
 * adjusts the Keycloak management adapter implementation class. No parameters or constructor logic
 * are added. Everything beyond the file filter and the stylesheet path comes from the inherited
 * migration.
 */
package de.lanritro.x4.server.migration.x4db._710;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

@UpdateMessage("Adjust Keycloak Managment Adapter Implementation Class ...")
@UpdateVersion(majorVersion = 7, minorVersion = 1, patchVersion = 0, timestamp = "2021-12-20T00:00:00Z")
public class AdjustKeycloakManagmentAdapterClass extends XsltBasedProjectMigration {
    
    public AdjustKeycloakManagmentAdapterClass(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(final Path path) {
        // Compares the enum constant by identity, so any file type other than fa is skipped.
        return (FileType.valueOf(path) == FileType.fa);
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/_710/adjustKeycloakManagmentAdapterClass.xsl";
    }
 }
