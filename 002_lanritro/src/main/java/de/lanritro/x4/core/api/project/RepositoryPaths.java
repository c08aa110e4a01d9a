/*
 * Builds RepositoryPath values for a repository and project: parsing relative paths or URLs,
 * relativizing one path against another, and mapping a ProjectType to the folder that holds each
 * kind of artifact. Within the switch-based lookups, ESB, LEGACY_ESB and ADAPTER put folders at
 * the project root, BPM and LEGACY_BPM nest them under Processes/Activities, and WEBAPP nests them
 * under Services. A type a lookup does not cover throws IllegalArgumentException.
 */
package de.lanritro.x4.core.api.project;

import de.lanritro.x4.core.api.project.beans.PathSegments;
import de.lanritro.x4.core.api.project.beans.ProjectType;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.project.ProjectPath;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * Factory for repository specific project paths.
 *
 */
public class RepositoryPaths {

    /**
     * Folder names shared by several lookups. Names used by only one lookup are written inline
     * there.
     */
    private static final String ADAPTERS = "Adapters";
    private static final String PROCESSES = "Processes";
    private static final String ACTIVITIES = "Activities";
    private static final String SERVICES = "Services";
    private static final String RESOURCES = "Resources";
    private static final String TRANSFORMATIONS = "Transformations";
    private static final String TEMPORARY_FILES = "TemporaryFiles";

    /**
     * The first segment becomes the project name and the rest become segments inside it; the
     * result is marked as a file, not a folder. Example: if PathSegments yields [Proj, Adapters,
     * a.xml], the project is Proj with segments [Adapters, a.xml]. An empty segment list throws on
     * get(0).
     */
    public RepositoryPath toRepositoryPath(String repositoryName, String repositoryRelativePath) {
        List<String> pathSegments = PathSegments.toPathSegments(repositoryRelativePath);
        return new RepositoryPath(repositoryName, pathSegments.get(0), false, pathSegments.subList(1, pathSegments.size()));
    }

    public RepositoryPath toRepositoryPath(URL url) {
        ProjectPath path = new ProjectPath(url);
        // orElseThrow throws NoSuchElementException when ProjectPath cannot find a repository or
        // project in the URL. The result is marked as a file.
        return new RepositoryPath(path.getRepository().orElseThrow(), path.getProject().orElseThrow(), false, path.getProjectSegments());
    }

    /**
     * Walks from otherPath up through getParent, putting each file name at the front until
     * basePath is reached, so the segments run from base to leaf. Example: base R/P/Adapters and
     * other R/P/Adapters/x/y.xml give [x, y.xml]. The list is empty when otherPath does not start
     * with basePath or equals it.
     */
    public List<String> relativize(RepositoryPath basePath, RepositoryPath otherPath) {
        RepositoryPath currentPath = otherPath;
        LinkedList<String> relativeSegments = new LinkedList<>();

        if (otherPath.startsWith(basePath)) {
            // The loop ends only when getParent eventually yields a path equal to basePath. That
            // relies on startsWith and equals agreeing.
            while (!currentPath.equals(basePath)) {
                relativeSegments.addFirst(currentPath.getFileName());
                currentPath = currentPath.getParent();
            }
        }

        return relativeSegments;
    }

    /**
     * Every path built here is marked as a folder. Example: a BPM project gets
     * Processes/Activities/Adapters, and a WEBAPP gets Services/Adapters.
     */
    public RepositoryPath getAdaptersPath(ProjectType projectType, String repository, String project) {
        switch (projectType) {
        case ESB:
        case LEGACY_ESB:
        case ADAPTER:
            return new RepositoryPath(repository, project, true, ADAPTERS);

        case BPM:
        case LEGACY_BPM:
            return new RepositoryPath(repository, project, true, PROCESSES, ACTIVITIES, ADAPTERS);

        case WEBAPP:
            return new RepositoryPath(repository, project, true, SERVICES, ADAPTERS);

        default:
            throw new IllegalArgumentException("Project type \"" + projectType + "\" is not supported.");
        }
    }

    /**
     * ADAPTER projects use Operations instead of Processes. For BPM kinds the folder name appears
     * twice, giving Processes/Activities/Processes.
     */
    public RepositoryPath getProcessesPath(ProjectType projectType, String repository, String project) {
        switch (projectType) {
        case ESB:
        case LEGACY_ESB:
            return new RepositoryPath(repository, project, true, PROCESSES);

        case ADAPTER:
            return new RepositoryPath(repository, project, true, "Operations");

        case BPM:
        case LEGACY_BPM:
            return new RepositoryPath(repository, project, true, PROCESSES, ACTIVITIES, PROCESSES);

        case WEBAPP:
            return new RepositoryPath(repository, project, true, SERVICES, PROCESSES);

        default:
            throw new IllegalArgumentException("Project type \"" + projectType + "\" is not supported.");
        }
    }

    /**
     * Follows the same three-way layout as getAdaptersPath, with the Resources folder as the leaf.
     */
    public RepositoryPath getResourcesPath(ProjectType projectType, String repository, String project) {
        switch (projectType) {
        case ESB:
        case LEGACY_ESB:
        case ADAPTER:
            return new RepositoryPath(repository, project, true, RESOURCES);

        case BPM:
        case LEGACY_BPM:
            return new RepositoryPath(repository, project, true, PROCESSES, ACTIVITIES, RESOURCES);

        case WEBAPP:
            return new RepositoryPath(repository, project, true, SERVICES, RESOURCES);

        default:
            throw new IllegalArgumentException("Project type \"" + projectType + "\" is not supported.");
        }
    }

    /**
     * Same layout again, with Transformations as the leaf folder.
     */
    public RepositoryPath getTransformationsPath(ProjectType projectType, String repository, String project) {
        switch (projectType) {
        case ESB:
        case LEGACY_ESB:
        case ADAPTER:
            return new RepositoryPath(repository, project, true, TRANSFORMATIONS);

        case BPM:
        case LEGACY_BPM:
            return new RepositoryPath(repository, project, true, PROCESSES, ACTIVITIES, TRANSFORMATIONS);

        case WEBAPP:
            return new RepositoryPath(repository, project, true, SERVICES, TRANSFORMATIONS);

        default:
            throw new IllegalArgumentException("Project type \"" + projectType + "\" is not supported.");
        }
    }

    /**
     * Same layout again, with TemporaryFiles as the leaf folder. DATA is not among the cases here,
     * so it throws.
     */
    public RepositoryPath getTemporaryFilesPath(ProjectType projectType, String repository, String project) {
        switch (projectType) {
        case ESB:
        case LEGACY_ESB:
        case ADAPTER:
            return new RepositoryPath(repository, project, true, TEMPORARY_FILES);

        case BPM:
        case LEGACY_BPM:
            return new RepositoryPath(repository, project, true, PROCESSES, ACTIVITIES, TEMPORARY_FILES);

        case WEBAPP:
            return new RepositoryPath(repository, project, true, SERVICES, TEMPORARY_FILES);

        default:
            throw new IllegalArgumentException("Project type \"" + projectType + "\" is not supported.");
        }
    }

    /**
     * Only WEBAPP projects have a Components folder, at the project root. Every other type throws.
     */
    public RepositoryPath getComponentsPath(ProjectType projectType, String repository, String project) {
        switch (projectType) {
        case WEBAPP:
            return new RepositoryPath(repository, project, true, "Components");

        default:
            throw new IllegalArgumentException("Project type \"" + projectType + "\" is not supported.");
        }
    }

    /**
     * Only DATA projects have an Entities folder. DATA is not handled by the switch-based lookups
     * above.
     */
    public RepositoryPath getEntitiesPath(ProjectType projectType, String repository, String project) {
        if (projectType == ProjectType.DATA) {
            return new RepositoryPath(repository, project, true, "Entities");
        }
        throw new IllegalArgumentException("Project type \"" + projectType + "\" is not supported.");
    }

    /**
     * Only DATA projects have a DataSources folder, at the project root. Any other type throws.
     */
    public RepositoryPath getDataSourcesPath(ProjectType projectType, String repository, String project) {
        if (projectType == ProjectType.DATA) {
            return new RepositoryPath(repository, project, true, "DataSources");
        }
        throw new IllegalArgumentException("Project type \"" + projectType + "\" is not supported.");
    }

    /**
     * Only WEBAPP projects have a ViewModels folder, at the project root. Any other type throws.
     */
    public RepositoryPath getViewModelsPath(ProjectType projectType, String repository, String project) {
        if (projectType == ProjectType.WEBAPP) {
            return new RepositoryPath(repository, project, true, "ViewModels");
        }
        throw new IllegalArgumentException("Project type \"" + projectType + "\" is not supported.");
    }
}
