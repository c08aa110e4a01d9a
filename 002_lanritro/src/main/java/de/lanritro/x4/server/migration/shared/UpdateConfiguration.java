/*
 * Holds the settings for one migration or update run: the target and installed versions, the
 * legacy project description, the database, backup and installation paths, the JDBC credentials
 * and four switches. Values are collected in the nested Builder, and build() copies them field by
 * field into a new instance. The constructor is private, so build() is the only way to create one.
 * After build, the installed version, the database path, its source path and the backup path can
 * still be changed through setters, and all code holding the same instance sees those changes.
 */
package de.lanritro.x4.server.migration.shared;

import de.lanritro.x4.server.migration.shared.legacy.LegacyJaxbProjectDescription;
import de.lanritro.x4.core.api.project.beans.Version;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

public class UpdateConfiguration {

    private Version targetVersion;
    private Version installedVersion;
    private LegacyJaxbProjectDescription project;
    private String projectName;
    private Path x4dbPath;
    /**
     * The Builder has no counterpart for this field and build() does not copy it, so it stays null
     * until setX4dbPathFrom is called.
     */
    private Path x4dbPathFrom;
    private Path backupPath;
    private Path installX4Path;
    private Path installX4PathFrom;
    private String jdbcUrl;
    private String jdbcUser;
    private String jdbcPassword;
    /**
     * The four flags are false unless the matching Builder method sets them.
     */
    private boolean updateKeycloak;
    private boolean synchronize;
    private boolean simulate;
    private boolean silent;

    /**
     * Every constructor requires the target version. The database path is optional and may be
     * given as a String or a Path. Each with/to method overwrites any earlier value and returns
     * the same builder so calls can be chained.
     */
    public static class Builder {

        private Version targetVersion;
        private Version installedVersion;
        private LegacyJaxbProjectDescription project;
        private String projectName;
        private Path x4dbPath;
        private Path backupPath;
        private Path installX4Path;
        private Path installX4PathFrom;
        private String jdbcUrl;
        private String jdbcUser;
        private String jdbcPassword;
        private boolean updateKeycloak;
        private boolean synchronize;
        private boolean simulate;
        private boolean silent;

        public Builder(Version targetVersion) {
            this.targetVersion = targetVersion;
        }

        public Builder(String x4dbPath, Version targetVersion) {
            // A null String is kept as null instead of being passed to Paths.get, so a missing
            // path stays absent rather than failing here.
            this.x4dbPath = (x4dbPath == null ? null : Paths.get(x4dbPath));
            this.targetVersion = targetVersion;
        }

        public Builder(Path x4dbPath, Version targetVersion) {
            this.x4dbPath = x4dbPath;
            this.targetVersion = targetVersion;
        }

        public Builder withInstalledVersion(String installedVersion) {
            // A null string leaves the installed version unset, which getInstalledVersion later
            // reports as an empty Optional.
            this.installedVersion = (installedVersion == null ? null : new Version(installedVersion));
            return this;
        }

        public Builder withProject(LegacyJaxbProjectDescription project) {
            this.project = project;
            return this;
        }

        public Builder withProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public Builder withJdbcUrl(String jdbcUrl) {
            this.jdbcUrl = jdbcUrl;
            return this;
        }

        public Builder withJdbcUser(String jdbcUser) {
            this.jdbcUser = jdbcUser;
            return this;
        }

        public Builder withJdbcPassword(String jdbcPassword) {
            this.jdbcPassword = jdbcPassword;
            return this;
        }

        public Builder withBackupFolder(String backupFolder) {
            // Null stays null; any other string goes through Paths.get, which throws
            // InvalidPathException for text the file system rejects.
            this.backupPath = (backupFolder == null ? null : Paths.get(backupFolder));
            return this;
        }

        public Builder withInstallationX4Path(String instX4Path) {
            this.installX4Path = (instX4Path == null ? null : Paths.get(instX4Path));
            return this;
        }


        public Builder withInstallationX4PathFrom(String instX4PathFrom) {
            this.installX4PathFrom = (instX4PathFrom == null ? null : Paths.get(instX4PathFrom));
            return this;
        }

        public Builder toUpdateKeyCloak(boolean updateKeycloak) {
            this.updateKeycloak = updateKeycloak;
            return this;
        }

        public Builder toSynchronize(boolean synchronize) {
            this.synchronize = synchronize;
            return this;
        }

        public Builder toSimulate(boolean simulate) {
            this.simulate = simulate;
            return this;
        }

        public Builder toBeSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        /**
         * Creates a fresh instance on each call, so one builder can produce several
         * configurations. Anything not set on the builder ends up null or false.
         */
        public UpdateConfiguration build() {
            UpdateConfiguration updateConfig = new UpdateConfiguration();
            updateConfig.targetVersion = targetVersion;
            updateConfig.project = project;
            updateConfig.projectName = projectName;
            updateConfig.x4dbPath = x4dbPath;
            updateConfig.jdbcUrl = jdbcUrl;
            updateConfig.jdbcUser = jdbcUser;
            updateConfig.jdbcPassword = jdbcPassword;
            updateConfig.installedVersion = installedVersion;
            updateConfig.backupPath = backupPath;
            updateConfig.installX4Path = installX4Path;
            updateConfig.installX4PathFrom = installX4PathFrom;
            updateConfig.updateKeycloak = updateKeycloak;
            updateConfig.synchronize = synchronize;
            updateConfig.simulate = simulate;
            updateConfig.silent = silent;
            return updateConfig;
        }

    }

    private UpdateConfiguration() {
        /* Just Privat */
    }

    /**
     * Wrapped in Optional because the installed version may be absent, either because it was never
     * given to the builder or because it was given as null.
     */
    public Optional<Version> getInstalledVersion() {
        return Optional.ofNullable(installedVersion);
    }


    /**
     * Replaces the installed version after build; getInstalledVersion returns the new value from
     * then on.
     */
    public void setInstalledVersion(Version anInstalledVersion) {
        this.installedVersion = anInstalledVersion;
    }

    public Version getTargetVersion() {
        return targetVersion;
    }

    /**
     * Optional because the builder does not require a project. The plain getters below return null
     * directly when their value is unset.
     */
    public Optional<LegacyJaxbProjectDescription> getProject() {
        return Optional.ofNullable(project);
    }

    public String getProjectName() {
        return projectName;
    }

    public Path getX4dbPath() {
        return x4dbPath;
    }

    public void setX4dbPath(Path x4dbPath) {
        this.x4dbPath = x4dbPath;
    }

    public Path getX4dbPathFrom() {
        return x4dbPathFrom;
    }

    public void setX4dbPathFrom(Path x4dbPathFrom) {
        this.x4dbPathFrom = x4dbPathFrom;
    }

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public String getJdbcUser() {
        return jdbcUser;
    }

    public String getJdbcPassword() {
        return jdbcPassword;
    }

    public Path getBackupPath() {
        return backupPath;
    }

    public void setBackupPath(Path backupPath) {
        this.backupPath = backupPath;
    }

    public Path getInstallX4Path() {
        return installX4Path;
    }

    public Path getInstallX4PathFrom() {
        return installX4PathFrom;
    }

    public boolean isUpdateKeycloak() {
        return updateKeycloak;
    }

    public boolean isSynchronize() {
        return synchronize;
    }

    public boolean isSimulate() {
        return simulate;
    }

    public boolean isSilent() {
        return silent;
    }

}
