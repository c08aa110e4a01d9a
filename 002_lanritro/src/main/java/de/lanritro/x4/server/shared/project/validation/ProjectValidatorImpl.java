/*
 * Decides whether include, create, delete, move, rename and copy operations on repository paths
 * are allowed in a project, and throws a ProjectValidationException subtype when they are not. For
 * each check, getValidator picks the validator from the path's parent: a path with a parent gets a
 * subfile validator built from that parent's current contents, and any other path gets the
 * project-level validator. Before their path rules run, most operations reject a project whose
 * version is older than the current one and differs from it in major or minor. Creation can
 * cascade, because a validator's mayCreate may return another path, which is then checked in turn.
 * Move and copy reuse the creation checks for the target and, when the source is a directory, for
 * each file under it.
 */
package de.lanritro.x4.server.shared.project.validation;

import de.lanritro.x4.core.api.project.RepositoryPaths;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.server.shared.exception.project.validation.AlreadyExistsProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.NotAllowedProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.RenameNotAllowedProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.WithinOutdatedProjectValidationException;
import de.lanritro.x4.server.shared.project.validation.subfile.SubfileValidatorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ProjectValidatorImpl implements ProjectValidator {
    /**
     * Unlike mayCreate, this skips the check for an existing path. It also calls only the first
     * validator's mayCreate and ignores any further path that it returns.
     */
    @Override
    public void mayInclude(Project project, RepositoryPath path) throws ProjectValidationException {
        getValidator(project, path).isValidRepositoryPath(path);
        isNotWithinOutdatedProjectOrThrowException(project);
        getValidator(project, path).mayCreate(path);
    }

    /**
     * The existence check runs before the creation chain. A path that is already in the project
     * therefore fails with AlreadyExistsProjectValidationException, not with an exception from a
     * validator.
     */
    @Override
    public void mayCreate(Project project, RepositoryPath path) throws ProjectValidationException {
        getValidator(project, path).isValidRepositoryPath(path);
        isNotWithinOutdatedProjectOrThrowException(project);

        if (project.contains(path)) {
            throw new AlreadyExistsProjectValidationException("Path already exists: " + path);
        }

        // validate the path and, as the validators request it, its parent folders
        mayCreateRecursive(project, path);
    }

    /**
     * This is a loop, not a recursion: each validator's answer names the next path to check, and
     * the loop ends only when a validator returns empty. A validator that keeps returning paths
     * keeps this loop running.
     */
    private void mayCreateRecursive(Project project, RepositoryPath path) throws ProjectValidationException {
        Optional<RepositoryPath> nextPathToCheck = getValidator(project, path).mayCreate(path);
        while (nextPathToCheck.isPresent()) {
            nextPathToCheck = getValidator(project, nextPathToCheck.get()).mayCreate(nextPathToCheck.get());
        }
    }

    @Override
    public void mayDelete(Project project, RepositoryPath path) throws ProjectValidationException {
        isNotWithinOutdatedProjectOrThrowException(project);
        getValidator(project, path).mayDelete(path);
    }

    /**
     * A move counts as a rename of the source, plus a creation of the target and its contents
     * unless only the filename changes. Example: a/b/x.wrf to a/b/y.wrf keeps the parent and the
     * type, so only the rename checks run, while a/b/x.wrf to a/c/x.wrf also validates creation at
     * a/c/x.wrf.
     */
    @Override
    public void mayMove(Project sourceProject, RepositoryPath sourcePath, Project targetProject, RepositoryPath targetPath) throws ProjectValidationException {
        getValidator(sourceProject, sourcePath).mayMove(sourcePath, targetPath);
        isNotWithinOutdatedProjectOrThrowException(sourceProject);
        isNotWithinOutdatedProjectOrThrowException(targetProject);
        mayRename(sourceProject, sourcePath);
        // The target is checked as a new creation when the parents differ, when either parent is
        // null, or when the file type changes.
        if (!isRenameOnlyFilename(sourcePath, targetPath)) {
            validateFolderWithContent(sourceProject, sourcePath, targetProject, targetPath);
        }
    }

    /**
     * Renaming requires delete permission on the source. A NotAllowedProjectValidationException
     * from mayDelete is reported as a rename failure, while any other validation exception passes
     * through unchanged.
     */
    @Override
    public void mayRename(Project project, RepositoryPath sourcePath) throws ProjectValidationException {
        isNotWithinOutdatedProjectOrThrowException(project);
        // rename of project itself
        boolean renameProject = sourcePath.getProjectSegments().isEmpty();
        // A path with no project segments is the project itself. It is accepted after the version
        // check, without asking any validator.
        if (renameProject) {
            return;
        }
        try {
            getValidator(project, sourcePath).mayDelete(sourcePath);
        } catch (NotAllowedProjectValidationException e) {
            throw new RenameNotAllowedProjectValidationException("Rename of item " + sourcePath.toProjectPathString()
                    + " is not allowed");
        }
        getValidator(project, sourcePath).mayRename(sourcePath);
    }

    /**
     * Unlike mayMove, this never checks the source for delete or rename permission. Only the
     * project versions and the target side are validated.
     */
    @Override
    public void mayCopy(Project sourceProject, RepositoryPath sourcePath, Project targetProject, RepositoryPath targetPath) throws ProjectValidationException {
        isNotWithinOutdatedProjectOrThrowException(sourceProject);
        isNotWithinOutdatedProjectOrThrowException(targetProject);
        validateFolderWithContent(sourceProject, sourcePath, targetProject, targetPath);
    }

    /**
     * Always asks the project-level validator, whatever the path's parent is.
     */
    @Override
    public boolean isProjectFile(Project project, RepositoryPath path) throws ProjectValidationException {
        return BaseProjectValidatorFactory.create(project).isProjectFile(path);
    }

    /**
     * The target itself goes only through the creation chain, without the existence check. Each
     * file under a directory source goes through the full mayCreate, which does reject targets
     * that already exist.
     */
    private void validateFolderWithContent(Project sourceProject, RepositoryPath sourcePath, Project targetProject, RepositoryPath targetPath) throws ProjectValidationException {
        // check targetPath
        mayCreateRecursive(targetProject, targetPath);
        // iterate through the files of the source folder and check their paths in target
        if (sourcePath.isDirectory()) {
            // The isFile filter drops empty directories from the listing, so they are never
            // validated at the target.
            List<RepositoryPath> sourceContentPaths = sourceProject.getAllFilesAndEmptyDirectories().stream()
                    .filter(RepositoryPath::isFile)
                    .filter(e -> e.startsWith(sourcePath))
                    .collect(Collectors.toList());

            for (RepositoryPath sourceContentPath : sourceContentPaths) {
                // The new segments are the target's project segments followed by the file's path
                // relative to the source folder. Example: source folder A, file A/B/c.xml and
                // target X give X/B/c.xml.
                List<String> relativeSegments = new RepositoryPaths().relativize(sourcePath, sourceContentPath);
                List<String> newTargetPathSegments = new ArrayList<>();
                newTargetPathSegments.addAll(targetPath.getProjectSegments());
                newTargetPathSegments.addAll(relativeSegments);

                // Because this goes through mayCreate, one file that already exists at the target
                // makes the whole move or copy fail.
                mayCreate(targetProject, new RepositoryPath(targetPath.getRepository(), targetPath.getProject(),
                        sourceContentPath.isDirectory(), newTargetPathSegments));
            }
        }
    }

    @Override
    public List<Folder> getBaseFolderStructure(Project project) {
        return BaseProjectValidatorFactory.create(project).getBaseFolderStructure();
    }

    /**
     * When getParentFile is present, the subfile validator receives the parent and everything
     * under it. When it is empty, the validator for the project's type comes from
     * BaseProjectValidatorFactory.
     */
    private BaseValidator getValidator(Project project, RepositoryPath path) {
        Optional<RepositoryPath> parentPath = path.getParentFile();
        if (parentPath.isPresent()) {
            return SubfileValidatorFactory.create(parentPath.get(), project.getAllFilesAndEmptyDirectories(parentPath.get()));
        }
        return BaseProjectValidatorFactory.create(project);
    }

    private void isNotWithinOutdatedProjectOrThrowException(Project project) throws ProjectValidationException {
        // A project fails only if it is both older and in a different major/minor. Example:
        // project 3.2.1 against current 3.2.5 passes, 3.1.9 against 3.2.0 throws, and a newer
        // project always passes.
        if(        project.getProjectVersion().isLessThan(Version.getCurrentVersion())
                && !project.getProjectVersion().isSameMajorMinor(Version.getCurrentVersion())
        ) {
            throw new WithinOutdatedProjectValidationException("The version of the project "+project.getName()+" does not match the current version: "+project.getProjectVersion().toVersionString()+" < "+ Version.getCurrentVersion().toVersionString()+".");
        }
    }

    /**
     * True only when both paths have the same non-null parent and the same file type.
     */
    private boolean isRenameOnlyFilename(RepositoryPath sourcePath, RepositoryPath targetPath) {
        return sameParents(sourcePath, targetPath) && sameFileType(sourcePath, targetPath);
    }

    private boolean sameParents(RepositoryPath sourcePath, RepositoryPath targetPath) {
        return sourcePath.getParent() != null && targetPath.getParent() != null
                && sourcePath.getParent().equals(targetPath.getParent());
    }

    private boolean sameFileType(RepositoryPath sourcePath, RepositoryPath targetPath) {
        return sourcePath.getFileType() == targetPath.getFileType();
    }
}
