/*
 * Restricts which file types a legacy BPM project may create: a fixed list is banned everywhere,
 * and schedule, profiling and param are passed to the inherited legacy-folder check. Delete,
 * rename and move keep the inherited rules, and this create check does not call the superclass
 * version.
 */
package de.lanritro.x4.server.shared.project.validation;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.NotAllowedProjectValidationException;

import java.util.Optional;

public class LegacyBpmProjectValidator extends BaseLegacyProjectValidator {

    public LegacyBpmProjectValidator(Project project) {
        super(project);
    }

    @Override
    public Optional<RepositoryPath> mayCreate(RepositoryPath repositoryPath) throws NotAllowedProjectValidationException {

        // Only files are type-checked; directories pass, and the returned Optional is always
        // empty.
        if (!repositoryPath.isDirectory()) {
            notAllowedFileTypes(repositoryPath, FileType.translation, FileType.wad, FileType.imprint, FileType.dpr,
                    FileType.theme, FileType.list, FileType.detail, FileType.masterdetail, FileType.calendar,
                    FileType.wac, FileType.login, FileType.grid, FileType.entity, FileType.datasource,
                    FileType.datamodel, FileType.viewmodel, FileType.entitymapping, FileType.headersection,
                    FileType.state, FileType.domainmodel, FileType.humantask, FileType.rule
            );

            notAllowedFileTypesInLegacyFolder(repositoryPath, FileType.schedule, FileType.profiling, FileType.param);
        }

        return Optional.empty();
    }

}
