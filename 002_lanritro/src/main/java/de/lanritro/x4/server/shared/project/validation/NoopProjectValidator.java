/*
 * Implements ProjectValidator with no rules at all: every may-check returns without throwing, the
 * folder structure is empty and no path counts as a project file. Its single shared instance can
 * stand wherever a ProjectValidator is required.
 */
package de.lanritro.x4.server.shared.project.validation;

import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;

import java.util.Collections;
import java.util.List;

public class NoopProjectValidator implements ProjectValidator {

    /**
     * The constructor is private, so this constant is the only instance; it keeps no fields, so
     * every caller sees the same behaviour.
     */
    public static final NoopProjectValidator INSTANCE = new NoopProjectValidator();

    private NoopProjectValidator() {

    }

    @Override
    public List<Folder> getBaseFolderStructure(Project project) {
        return Collections.emptyList();
    }

    @Override
    public void mayInclude(Project project, RepositoryPath repositoryPath) throws ProjectValidationException {

    }

    @Override
    public void mayCreate(Project project, RepositoryPath repositoryPath) throws ProjectValidationException {

    }

    @Override
    public void mayDelete(Project project, RepositoryPath repositoryPath) throws ProjectValidationException {

    }

    @Override
    public void mayRename(Project project, RepositoryPath repositoryPath)
            throws ProjectValidationException {

    }

    @Override
    public void mayCopy(Project sourceProject, RepositoryPath sourceRepositoryPath, Project targetProject,
                        RepositoryPath targetRepositoryPath) throws ProjectValidationException {

    }

    @Override
    public void mayMove(Project sourceProject, RepositoryPath sourceRepositoryPath, Project targetProject,
                        RepositoryPath targetRepositoryPath) throws ProjectValidationException {

    }

    @Override
    public boolean isProjectFile(Project project, RepositoryPath repositoryPath) throws ProjectValidationException {
        return false;
    }
}
