package de.lanritro.x4.server.shared.debug.rest.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

/**
 * A base bean for rest requests which use a repository path to identify entities inside the repository.
 */
public class RepositoryPathRequest {

    /**
     * This is the one path naming the target entity. Subclasses pass it through their constructors
     * and may add fields of their own.
     */
    protected RepositoryPath path;

    /**
     * empty constructor
     */
    public RepositoryPathRequest() {
    }

    /**
     * @param path repository path
     */
    public RepositoryPathRequest(RepositoryPath path) {
        this.path = path;
    }

    /**
     * @return repository path
     */
    public RepositoryPath getPath() {
        return path;
    }

    /**
     * repository path
     *
     * @param path the path
     */
    public void setPath(RepositoryPath path) {
        this.path = path;
    }

}
