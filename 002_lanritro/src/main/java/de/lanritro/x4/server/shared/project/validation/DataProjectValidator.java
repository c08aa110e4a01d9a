/*
 * Validates paths in a project whose only fixed folder is Entities, keeping entity files inside it
 * and giving entity names rules of their own. mayCreate and mayMove both refuse invalid root paths
 * and non-entity files under Entities. isValidRepositoryPath extends the inherited membership
 * check with entity-specific rules, which the move check reuses when a name changes. Entity
 * uniqueness is checked against every file and empty directory the project currently lists.
 */
package de.lanritro.x4.server.shared.project.validation;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.AlreadyExistsProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.NotAllowedProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;

import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Pattern;

public class DataProjectValidator extends BaseProjectValidator {

    private static final Folder ENTITIES = new Folder("Entities");

    // XML names: no "xml" prefix in any case, start with a letter or underscore
    private static final Pattern PATTERN_VALID_ENTITY_FILENAME =
        Pattern.compile("(?!xml|Xml|xMl|xmL|XMl|xML|XmL|XML)[A-Za-z_][A-Za-z0-9-_.]*");

    public DataProjectValidator(Project project) {
        super(project, Arrays.asList(new Folder[]{ENTITIES}),
                Arrays.asList(new FileType[]{FileType.datamodel}));
    }

    @Override
    public Optional<RepositoryPath> mayCreate (RepositoryPath repositoryPath) throws ProjectValidationException {
        super.mayCreate(repositoryPath);

        if (isInvalidRootPath(repositoryPath)) {
            throwNotAllowedInProjectRootException();
        }

        if (!repositoryPath.isDirectory()) {
            allowedFileTypesInFolder(repositoryPath, ENTITIES, FileType.entity);
        }

        return Optional.empty();
    }

    @Override
    public void isValidRepositoryPath(RepositoryPath repositoryPath) throws ProjectValidationException {
        super.isValidRepositoryPath(repositoryPath);

        if (FileType.entity == repositoryPath.getFileType()) {
            if (isRoot(repositoryPath)) {
                throwNotAllowedInProjectRootException();
            }
            if (hasAlreadyEntityWithTheFilename(repositoryPath.getFileName())) {
                throw new AlreadyExistsProjectValidationException(repositoryPath.getFileName()
                        + " entity filenames must be unique in the project.");
            }
            if (invalidFilename(repositoryPath.getFileName())) {
                throw new NotAllowedProjectValidationException(repositoryPath.getFileName()
                        + " the entity filename do not match the XML naming rules.");
            }
        }
    }

    @Override
    public void mayDelete(RepositoryPath repositoryPath) throws ProjectValidationException {
        super.mayDelete(repositoryPath);

        if (projectFoldersAsRepositoryPath.contains(repositoryPath)) {
            throwNotAllowedToDeleteProjectFileException();
        }
    }

    @Override
    public void mayMove(RepositoryPath sourceRepositoryPath, RepositoryPath targetRepositoryPath)
            throws ProjectValidationException {
        // A file name changed beyond letter case gets the full check, including uniqueness and the
        // name rule. Every move gets the root and Entities type rules.
        if (!sourceRepositoryPath.getFileName().equalsIgnoreCase(targetRepositoryPath.getFileName())) {
            // The full check is skipped when only the case differs because the uniqueness test
            // compares case-insensitively and would find the moved file itself, for example when
            // moving Order to order or into another folder under the same name. Such moves also
            // skip the inherited membership check.
            isValidRepositoryPath(targetRepositoryPath);
        }
        if (isInvalidRootPath(targetRepositoryPath)) {
            throwNotAllowedInProjectRootException();
        }

        if (!targetRepositoryPath.isDirectory()) {
            allowedFileTypesInFolder(targetRepositoryPath, ENTITIES, FileType.entity);
        }
    }

    /**
     * All three conditions must hold: the path is at the root, it is not one of the project
     * folders, and the inherited default-path test with datamodel reports it invalid.
     */
    private boolean isInvalidRootPath(RepositoryPath repositoryPath) {
        return isRoot(repositoryPath) && !projectFoldersAsRepositoryPath.contains(repositoryPath)
                && isInvalidDefaultProjectPath(repositoryPath, FileType.datamodel);
    }

    /**
     * Case-insensitive and project-wide: Customer and customer count as the same entity name,
     * whichever folders they are in.
     */
    private boolean hasAlreadyEntityWithTheFilename(String filename) {
        return project.getAllFilesAndEmptyDirectories().stream()
                .anyMatch(path -> FileType.entity == path.getFileType() && path.getFileName().equalsIgnoreCase(filename));
    }

    private boolean invalidFilename(String filename) {
        return !PATTERN_VALID_ENTITY_FILENAME.matcher(filename).matches();
    }
}
