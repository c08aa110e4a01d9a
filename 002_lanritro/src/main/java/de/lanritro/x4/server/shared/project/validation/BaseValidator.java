/*
 * Holds the shared checks that project validators use to decide whether a path may be created,
 * deleted, renamed or moved. Subclasses supply the folder layout, the create, delete and rename
 * rules, and the mapping from a Folder to a RepositoryPath. This class adds the membership check,
 * a default move check, and helpers that reject a path by its file type, either anywhere or only
 * below a given folder. Every check refuses by throwing a ProjectValidationException subtype and
 * returns normally when the path is allowed.
 */
package de.lanritro.x4.server.shared.project.validation;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.RepositoryMembership;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.NotAllowedProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.RenameNotAllowedProjectValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public abstract class BaseValidator {

    public abstract List<Folder> getBaseFolderStructure();
    public abstract Optional<RepositoryPath> mayCreate(RepositoryPath repositoryPath) throws ProjectValidationException;
    public abstract void mayDelete(RepositoryPath repositoryPath) throws ProjectValidationException;
    public abstract void mayRename(RepositoryPath repositoryPath) throws RenameNotAllowedProjectValidationException;

    /**
     * Paths already marked INCLUDED pass without further checks. For any other membership, a copy
     * of the path is built with INCLUDED membership so that the RepositoryPath constructor runs
     * its own checks. The copy is discarded, and an IllegalArgumentException from the constructor
     * becomes a NotAllowedProjectValidationException with the same message.
     */
    public void isValidRepositoryPath(RepositoryPath repositoryPath)  throws ProjectValidationException {
        if (repositoryPath.getRepositoryMembership() != RepositoryMembership.INCLUDED) {
            try {
                new RepositoryPath(repositoryPath.getRepository(), repositoryPath.getProject(), repositoryPath.isDirectory(),
                        RepositoryMembership.INCLUDED, repositoryPath.getProjectSegments()
                );
            } catch (IllegalArgumentException e) {
                throw new NotAllowedProjectValidationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Default move rule: only the target is checked, and only through isValidRepositoryPath; the
     * source path is ignored.
     */
    public void mayMove(RepositoryPath sourceRepositoryPath, RepositoryPath targetRepositoryPath) throws ProjectValidationException {
        isValidRepositoryPath(targetRepositoryPath);
    }

    protected abstract RepositoryPath toRepositoryPath(Folder folder);

    /**
     * Throws unless the path's file type equals one of the listed types. For example, with xsl and
     * rep allowed, a wrf file fails with a message ending in "xsl,rep", the toString values joined
     * by commas without spaces.
     */
    protected void allowedFileTypes(RepositoryPath repositoryPath, FileType allowedFileType, FileType... otherAllowedFileTypes)
            throws NotAllowedProjectValidationException {
        FileType currentFileType = repositoryPath.getFileType();

        List<FileType> allowedFileTypes = toFileTypeList(allowedFileType, otherAllowedFileTypes);
        if (allowedFileTypes.stream().noneMatch(currentFileType::equals))
            throw new NotAllowedProjectValidationException("Only the following file types are allowed: "
                    + allowedFileTypes.stream().map(Enum::toString).collect(Collectors.joining(",")));
    }

    /**
     * Mirror of allowedFileTypes: throws when the path's file type is one of the listed types.
     */
    protected void notAllowedFileTypes(RepositoryPath repositoryPath, FileType allowedFileType, FileType... otherAllowedFileTypes)
            throws NotAllowedProjectValidationException {
        FileType currentFileType = repositoryPath.getFileType();

        List<FileType> allowedFileTypes = toFileTypeList(allowedFileType, otherAllowedFileTypes);
        if (allowedFileTypes.stream().anyMatch(currentFileType::equals))
            throw new NotAllowedProjectValidationException("The following file types are not allowed: "
                    + allowedFileTypes.stream().map(Enum::toString).collect(Collectors.joining(",")));
    }

    /**
     * Applies allowedFileTypes only when the path lies under the folder's repository path; paths
     * elsewhere pass this check.
     */
    protected void allowedFileTypesInFolder(RepositoryPath repositoryPath, Folder folder, FileType allowedFileType,
                                            FileType... otherAllowedFileTypes) throws NotAllowedProjectValidationException {
        if (repositoryPath.startsWith(toRepositoryPath(folder))) {
            allowedFileTypes(repositoryPath, allowedFileType, otherAllowedFileTypes);
        }
    }

    protected void notAllowedFileTypesInFolder(RepositoryPath repositoryPath, Folder folder, FileType allowedFileType,
                                               FileType... otherAllowedFileTypes) throws NotAllowedProjectValidationException {
        if (repositoryPath.startsWith(toRepositoryPath(folder))) {
            notAllowedFileTypes(repositoryPath, allowedFileType, otherAllowedFileTypes);
        }
    }

    /**
     * Puts the first type ahead of the varargs, so the list is never empty. The null test covers a
     * caller passing an explicit null array, in which case only the first type is kept.
     */
    private List<FileType> toFileTypeList(FileType allowedFileType, FileType... otherAllowedFileTypes) {
        List<FileType> allowedFileTypes = new ArrayList<>();
        allowedFileTypes.add(allowedFileType);
        if (otherAllowedFileTypes != null) {
            allowedFileTypes.addAll(Arrays.asList(otherAllowedFileTypes));
        }
        return allowedFileTypes;
    }
}
