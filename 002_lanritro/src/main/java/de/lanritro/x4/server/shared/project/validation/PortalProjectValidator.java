/*
 * Validates paths in a portal project with the folders Build, Portal and WebResources. Nothing may
 * be created directly in the root, and Build, along with any folder named _generated, is closed to
 * creating, deleting and renaming. WebResources accepts new files but refuses delete and rename.
 * File creation also bans a fixed list of file types everywhere.
 */
package de.lanritro.x4.server.shared.project.validation;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.NotAllowedProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.RenameNotAllowedProjectValidationException;

import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;

public class PortalProjectValidator extends BaseProjectValidator {

    private static final Folder BUILD = new Folder("Build");
    private static final Folder PORTAL = new Folder("Portal");
    private static final Folder WEB_RESOURCES = new Folder("WebResources");

    /**
     * Compared against whole path segments, so Portal/_generated/a.js matches while a segment such
     * as my_generated does not.
     */
    private static final String GENERATED = "_generated";

    public PortalProjectValidator(Project project) {
        super(project, Arrays.asList(new Folder[]{BUILD, PORTAL, WEB_RESOURCES}),
                Collections.emptyList());
    }

    @Override
    public Optional<RepositoryPath> mayCreate(RepositoryPath repositoryPath) throws ProjectValidationException {
        try {
            // The message comparison is exact: if the base wording changes, the error is rethrown,
            // and root creation fails there instead of here. A
            // NotAllowedProjectValidationException with any other message is rethrown, and other
            // ProjectValidationException types are not caught.
            super.mayCreate(repositoryPath);
        } catch (NotAllowedProjectValidationException e) {
            // The project root error of the base check is ignored here; the root is checked below.
            if (!e.getMessage().equals("Files other than the project files and folders are not allowed in the project root.")) {
                throw e;
            }
        }

        if (isInvalidRootPath(repositoryPath)) {
            throwNotAllowedInProjectRootException();
        }

        // Prefix test on Build and segment test on _generated, so a file under Portal/_generated
        // is also refused, with the Build message.
        if (repositoryPath.startsWith(toRepositoryPath(BUILD))
                || repositoryPath.getProjectSegments().contains(GENERATED)) {
            // Nothing may be created in Build or in a _generated folder.
            throw new NotAllowedProjectValidationException("Creating files in Build is not allowed.");
        }

        if (!repositoryPath.isDirectory()) {
            notAllowedFileTypes(repositoryPath, FileType.bpm, FileType.pld, FileType.wad, FileType.dpr,
                    FileType.imprint, FileType.theme, FileType.task, FileType.translation, FileType.list,
                    FileType.detail, FileType.masterdetail, FileType.calendar, FileType.entity, FileType.datasource,
                    FileType.viewmodel, FileType.entitymapping, FileType.datamodel);
        }

        return Optional.empty();
    }

    @Override
    public void mayDelete(RepositoryPath repositoryPath) throws ProjectValidationException {
        super.mayDelete(repositoryPath);

        // Unlike creation, WebResources content is protected here. Project folders match by
        // equality, the rest by prefix or segment.
        if (projectFoldersAsRepositoryPath.contains(repositoryPath) || repositoryPath.startsWith(toRepositoryPath(BUILD))
                || repositoryPath.startsWith(toRepositoryPath(WEB_RESOURCES))
                || repositoryPath.getProjectSegments().contains(GENERATED)) {
            throwNotAllowedToDeleteProjectFileException();
        }
    }

    @Override
    public void mayRename(RepositoryPath repositoryPath) throws RenameNotAllowedProjectValidationException {
        super.mayRename(repositoryPath);

        if (projectFoldersAsRepositoryPath.contains(repositoryPath) || repositoryPath.startsWith(toRepositoryPath(BUILD))
                || repositoryPath.startsWith(toRepositoryPath(WEB_RESOURCES))
                || repositoryPath.getProjectSegments().contains(GENERATED)) {
            throwRenameNotAllowedException(repositoryPath);
        }
    }

    private boolean isInvalidRootPath(RepositoryPath repositoryPath) {
        // Any root path is invalid here, with no exemption for project folders or default project
        // paths as in the data and ESB validators.
        return isRoot(repositoryPath);
    }
}
