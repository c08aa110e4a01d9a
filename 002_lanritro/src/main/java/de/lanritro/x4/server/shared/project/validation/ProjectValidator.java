package de.lanritro.x4.server.shared.project.validation;

import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;

import java.util.List;

/**
 * Contract for project checks. Each may method returns normally when the operation is allowed and
 * throws ProjectValidationException to refuse it. The project is passed on every call, so one
 * instance such as NoopProjectValidator.INSTANCE can serve any project. Copy and move take
 * separate source and destination projects, so the two may differ in type.
 */
public interface ProjectValidator {
    /**
     * The fixed folder structure for the given project. The no-op validator returns an empty list.
     */
    List<Folder> getBaseFolderStructure(Project project);

    /**
     * Checks the inclusion of a given file path.
     *
     * @param project        the project
     * @param repositoryPath the repository path
     * @throws ProjectValidationException the error information
     */
    void mayInclude(Project project, RepositoryPath repositoryPath) throws ProjectValidationException;

    /**
     * Checks the creation of a given file path. <br>
     * <br>
     * The creation of a file type is allowed or not
     *
     * @param project        the project
     * @param repositoryPath the repository path
     * @throws ProjectValidationException the error information
     */
    void mayCreate(Project project, RepositoryPath repositoryPath) throws ProjectValidationException;

    /**
     * Checks the deletion of a given file path. <br>
     * <br>
     * The deletion of a file type is allowed or not
     *
     * @param project        the project
     * @param repositoryPath the repository path
     * @throws ProjectValidationException the error information
     */
    void mayDelete(Project project, RepositoryPath repositoryPath) throws ProjectValidationException;

    /**
     * Checks the copy of a given file path. <br>
     * <br>
     * The copy of a file type is allowed or not to a different project type
     *
     * @param sourceProject          the project to copy
     * @param sourceRepositoryPath   the repository path to copy
     * @param destinationProject     the project to place the files
     * @param destinationRepositoryPath the repository path to place the files
     * @throws ProjectValidationException the error information
     */
    void mayCopy(Project sourceProject, RepositoryPath sourceRepositoryPath, Project destinationProject, RepositoryPath destinationRepositoryPath) throws ProjectValidationException;

    /**
     * Checks the move of a given file path. <br>
     * <br>
     * The move of a file type is allowed or not to a different project type
     *
     * @param sourceProject          the project to move from
     * @param sourceRepositoryPath   the repository path to move
     * @param destinationProject     the project to place the files
     * @param destinationRepositoryPath the repository path to place the files
     * @throws ProjectValidationException the error information
     */
    void mayMove(Project sourceProject, RepositoryPath sourceRepositoryPath, Project destinationProject, RepositoryPath destinationRepositoryPath) throws ProjectValidationException;

    /**
     * Checks the rename of a given file path. <br>
     * <br>
     * The rename of a file type is allowed or not
     *
     * @param project        the project
     * @param sourceRepositoryPath the repository path
     * @throws ProjectValidationException the error information
     */
    void mayRename(Project project, RepositoryPath sourceRepositoryPath) throws ProjectValidationException;

    /**
     * Checks a given file path is a project file.
     *
     * @param project        the project
     * @param repositoryPath the repository path
     * @return <code>true</code> if the given file path is project file. Otherwise <code>false</code>
     * @throws ProjectValidationException the error information
     */
    boolean isProjectFile(Project project, RepositoryPath repositoryPath) throws ProjectValidationException;
}
