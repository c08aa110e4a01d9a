/*
 * Selects every file whose type reports itself as a process, for an XSLT-based migration whose
 * stylesheet removes breakpoint parameters. Only the filter and the stylesheet resource path are
 * supplied here; the rest comes from the inherited migration.
 */
package de.lanritro.x4.server.migration.x4db._710;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

@UpdateMessage("Remove breakpoint parameters from processes ...")
@UpdateVersion(majorVersion = 7, minorVersion = 1, patchVersion = 0, timestamp = "2021-10-06T00:00:00Z")
public class RemoveBreakpointParameters extends XsltBasedProjectMigration {

    public RemoveBreakpointParameters(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(final Path path) {
        // Uses the isProcess check instead of a single constant, so every file type that reports
        // itself as a process matches.
        return FileType.valueOf(path).isProcess();
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/_710/removeBreakpointParameters.xsl";
    }

}
