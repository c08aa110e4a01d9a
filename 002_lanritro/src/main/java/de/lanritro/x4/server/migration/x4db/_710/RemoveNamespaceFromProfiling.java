/*
 * Selects profiling files for an XSLT-based migration whose stylesheet, per its update message,
 * removes a namespace from profiling content. The class contributes only this filter and the
 * stylesheet resource path, and adds no parameters.
 */
package de.lanritro.x4.server.migration.x4db._710;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

@UpdateMessage("Remove namespace from profiling ...")
@UpdateVersion(majorVersion = 7, minorVersion = 1, patchVersion = 0, timestamp = "2021-11-08T00:00:00Z")
public class RemoveNamespaceFromProfiling extends XsltBasedProjectMigration {

    public RemoveNamespaceFromProfiling(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(final Path path) {
        // An identity comparison on the enum constant, so every other file type is passed over.
        return FileType.profiling == FileType.valueOf(path);
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/_710/removeNamespaceProfiling.xsl";
    }

}
