/*
 * Restricts which file types a legacy ESB project may create, in the same two steps as the legacy
 * BPM validator: a fixed ban list applied to every file, then schedule, profiling and param passed
 * to the inherited legacy-folder check. Its ban list adds bpm, task and pld, which the BPM create
 * check does not ban.
 */
package de.lanritro.x4.server.shared.project.validation;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.NotAllowedProjectValidationException;

import java.util.Optional;

public class LegacyEsbProjectValidator extends BaseLegacyProjectValidator {

    public LegacyEsbProjectValidator(Project project) {
        super(project);
    }

    @Override
    public Optional<RepositoryPath> mayCreate(RepositoryPath repositoryPath) throws NotAllowedProjectValidationException {

        // Directories skip both type checks, and nothing is checked before them, not even the
        // superclass create rule.
        if (!repositoryPath.isDirectory()) {
            notAllowedFileTypes(repositoryPath, FileType.bpm, FileType.dpr, FileType.imprint, FileType.task,
                    FileType.theme, FileType.translation, FileType.list, FileType.detail, FileType.masterdetail,
                    FileType.calendar, FileType.wad, FileType.task, FileType.pld, FileType.wac, FileType.login,
                    FileType.grid, FileType.entity, FileType.datasource, FileType.viewmodel, FileType.entitymapping,
                    FileType.datamodel, FileType.headersection, FileType.state, FileType.domainmodel,
                    FileType.humantask, FileType.rule
            );

            notAllowedFileTypesInLegacyFolder(repositoryPath, FileType.schedule, FileType.profiling, FileType.param);
        }

        return Optional.empty();
    }

}
