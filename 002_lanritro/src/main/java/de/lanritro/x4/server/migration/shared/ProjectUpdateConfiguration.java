/*
 * Settings object that can only be created through Builder, because its constructor is private and
 * it has no setters. build copies the log flag and then fills the three missing values from
 * whichever of the two starting points was given; an explicit value always wins over a derived
 * one, even if the two disagree.
 */
package de.lanritro.x4.server.migration.shared;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Settings for the update of one project at x4db/repository/project. Given the project path, the
 * other values are derived from it; given repository and project, the path is derived from the
 * x4db path, which defaults to the empty path.
 */
public class ProjectUpdateConfiguration {

    private Path projectPath;
    private Path x4dbPath;
    private String repositoryName;
    private String projectName;
    private boolean log;

    private ProjectUpdateConfiguration() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public Path getProjectPath() {
        return projectPath;
    }

    public Path getX4dbPath() {
        return x4dbPath;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    public String getProjectName() {
        return projectName;
    }

    public boolean withLog() {
        return log;
    }

    public static class Builder {

        private Path projectPath;
        private Path x4dbPath;
        private String repositoryName;
        private String projectName;
        /**
         * Logging is on unless withLog(false) is called.
         */
        private boolean log = true;

        public Builder withProjectPath(Path projectPath) {
            this.projectPath = projectPath;
            return this;
        }

        public Builder withX4dbPath(Path x4dbPath) {
            this.x4dbPath = x4dbPath;
            return this;
        }

        public Builder withRepositoryName(String repositoryName) {
            this.repositoryName = repositoryName;
            return this;
        }

        public Builder withProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public Builder withLog(boolean log) {
            this.log = log;
            return this;
        }

        public ProjectUpdateConfiguration build() {
            ProjectUpdateConfiguration configuration = new ProjectUpdateConfiguration();
            configuration.log = log;
            // The project path takes precedence when both it and repository and project names are
            // set.
            if (projectPath != null) {
                configuration.projectPath = projectPath;
                // Example: /data/x4db/repo1/projA gives /data/x4db. Without an explicit x4dbPath,
                // the project path needs at least two parent levels, or getParent() returns null
                // and this line throws a NullPointerException.
                configuration.x4dbPath = x4dbPath != null ? x4dbPath : projectPath.getParent().getParent();
                configuration.repositoryName = repositoryName != null ? repositoryName
                        : projectPath.getParent().getFileName().toString();
                configuration.projectName = projectName != null ? projectName : projectPath.getFileName().toString();
            } else {
                // The empty path resolves relative to the working directory of the process.
                configuration.x4dbPath = x4dbPath != null ? x4dbPath : Paths.get("");
                configuration.repositoryName = repositoryName;
                configuration.projectName = projectName;
                // Both names have to be set on this branch, because Path.resolve throws a
                // NullPointerException for a null string. For example, x4db, repo1 and projA give
                // x4db/repo1/projA.
                configuration.projectPath = configuration.x4dbPath.resolve(repositoryName).resolve(projectName);
            }
            return configuration;
        }
    }
}
