/*
 * Validates paths in web control projects, whose only standard folder is Sources and whose only
 * project file type is webcontrol. A non-directory path under Sources is limited to a small set of
 * plain content types, and mayCreate always returns empty. Deleting Sources, any folder that
 * contains it, or the webcontrol project file is refused.
 */
package de.lanritro.x4.server.shared.project.validation;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;

import java.util.Collections;
import java.util.Optional;

public class WebControlProjectValidator extends BaseProjectValidator {

    private static final String SOURCES_FOLDER_NAME = "Sources";

    static final Folder SOURCES = new Folder(SOURCES_FOLDER_NAME);

    /**
     * Both lists are singletons: Sources is the only protected folder, and webcontrol is the only
     * file type given to the base class.
     */
    public WebControlProjectValidator(Project project) {
        super(project, Collections.singletonList(SOURCES), Collections.singletonList(FileType.webcontrol));
    }

    @Override
    public Optional<RepositoryPath> mayCreate(RepositoryPath path) throws ProjectValidationException {
        super.mayCreate(path);
        // A root path fails only if it is not Sources and isInvalidDefaultProjectPath rejects it
        // for webcontrol.
        if (isInvalidRootPath(path)) throwNotAllowedInProjectRootException();

        if (! path.isDirectory()) {
            // Only files are type-checked here. Directories pass after the base-class and root
            // checks.
            allowedFileTypesInFolder(path, SOURCES, FileType.unknown, FileType.html, FileType.json, FileType.txt, FileType.svg, FileType.xhtml, FileType.xml);
        }

        return Optional.empty();
    }

    @Override
    public void mayDelete(RepositoryPath path) throws ProjectValidationException {
        super.mayDelete(path);
        // The startsWith check also refuses any path that Sources lies under, not only Sources
        // itself.
        if (   projectFoldersAsRepositoryPath.contains(path)
            || projectFoldersAsRepositoryPath.stream().anyMatch(p -> p.startsWith(path))
            || createProjectFile(FileType.webcontrol).equals(path)
        ) throwNotAllowedToDeleteProjectFileException();
    }

    private boolean isInvalidRootPath(RepositoryPath path) {
        return    isRoot(path)
                && ! projectFoldersAsRepositoryPath.contains(path)
                && isInvalidDefaultProjectPath(path, FileType.webcontrol);
    }
}
