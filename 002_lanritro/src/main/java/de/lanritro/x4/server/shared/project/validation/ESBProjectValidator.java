/*
 * Validates paths in a project laid out in five fixed folders, each with its own file-type rule.
 * mayCreate applies, in order, the inherited create check, a root rule, a project-wide list of
 * banned file types and then the per-folder rules. mayDelete protects the five folders themselves.
 */
package de.lanritro.x4.server.shared.project.validation;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;

import java.util.Arrays;
import java.util.Optional;

public class ESBProjectValidator extends BaseProjectValidator {

    private static final Folder TRANSFORMATIONS = new Folder("Transformations");
    private static final Folder TEMPORARY_FILES = new Folder("TemporaryFiles");
    private static final Folder RESOURCES = new Folder("Resources");
    private static final Folder PROCESSES = new Folder("Processes");
    private static final Folder ADAPTERS = new Folder("Adapters");

    public ESBProjectValidator(Project project) {
        super(project,
                Arrays.asList(new Folder[]{TEMPORARY_FILES, TRANSFORMATIONS, RESOURCES, PROCESSES, ADAPTERS}),
                Arrays.asList(new FileType[]{FileType.wsinc, FileType.schedule, FileType.profiling, FileType.param}));
    }

    @Override
    public Optional<RepositoryPath> mayCreate(RepositoryPath repositoryPath) throws ProjectValidationException {
        super.mayCreate(repositoryPath);

        if (isInvalidRootPath(repositoryPath)) {
            throwNotAllowedInProjectRootException();
        }

        if (!repositoryPath.isDirectory()) {
            // The project-wide ban is checked before the folder rules, so a banned type is
            // reported by this list even inside a folder. The folder rules then narrow further;
            // for example, a wrf file under Adapters fails with "Only the following file types are
            // allowed: fa,tra". A file outside all five folders is bound only by this list and the
            // root rule.
            notAllowedFileTypes(repositoryPath, FileType.bpm, FileType.dpr, FileType.imprint, FileType.task,
                    FileType.theme, FileType.translation, FileType.wad, FileType.task, FileType.pld, FileType.list,
                    FileType.detail, FileType.masterdetail, FileType.calendar, FileType.domainmodel,
                    FileType.humantask, FileType.rule, FileType.state, FileType.wac, FileType.grid, FileType.login,
                    FileType.entity, FileType.datasource, FileType.viewmodel, FileType.entitymapping,
                    FileType.datamodel, FileType.headersection);

            allowedFileTypesInFolder(repositoryPath, ADAPTERS, FileType.fa, FileType.tra);
            allowedFileTypesInFolder(repositoryPath, PROCESSES, FileType.wrf);
            // Resources works the other way round: any type passes except the listed ones, which
            // include the types owned by Adapters, Processes and Transformations.
            notAllowedFileTypesInFolder(repositoryPath, RESOURCES,
                    FileType.fa, FileType.restconfig, FileType.tra, FileType.wrf, FileType.wsinc, FileType.xsl,
                    FileType.rep, FileType.schedule, FileType.profiling);
            allowedFileTypesInFolder(repositoryPath, TRANSFORMATIONS, FileType.xsl, FileType.rep);
            allowedFileTypesInFolder(repositoryPath, TEMPORARY_FILES, FileType.xml, FileType.txt, FileType.json,
                    FileType.xsd, FileType.unknown, FileType.html, FileType.xhtml);
        }

        return Optional.empty();
    }

    @Override
    public void mayDelete(RepositoryPath repositoryPath) throws ProjectValidationException {
        super.mayDelete(repositoryPath);

        // The folders are matched by list equality, not by prefix, so this check blocks deleting a
        // folder itself but not the paths below it.
        if (projectFoldersAsRepositoryPath.contains(repositoryPath)) {
            throwNotAllowedToDeleteProjectFileException();
        }
    }

    /**
     * Same shape as in the data validator, except that the inherited default-path test is given
     * wsinc.
     */
    private boolean isInvalidRootPath(RepositoryPath repositoryPath) {
        return isRoot(repositoryPath) && !projectFoldersAsRepositoryPath.contains(repositoryPath)
                && isInvalidDefaultProjectPath(repositoryPath, FileType.wsinc);
    }

}
