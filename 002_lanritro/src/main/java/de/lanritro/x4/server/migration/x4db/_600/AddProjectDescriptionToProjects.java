/*
 * Creates or refreshes the project description of one project. The project tree is walked once,
 * skipping hidden segments and pom.xml files. If the existing description has no project, a type
 * is chosen in this order: web portal if the repository's WebIDE projects.xml lists the project,
 * BPM or legacy BPM if any bpm file exists, and ESB or legacy ESB otherwise. A description that
 * already has a project keeps its type, and only its path list is rebuilt. That list holds every
 * file and empty directory except the description file itself and segments the validator pattern
 * rejects, and the result is then written.
 */
package de.lanritro.x4.server.migration.x4db._600;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Streams;

import de.lanritro.x4.core.api.project.beans.FilePath;
import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.ProjectDescriptionPath;
import de.lanritro.x4.core.api.project.beans.ProjectType;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.legacy.BPMProject;
import de.lanritro.x4.server.migration.shared.legacy.ESBProject;
import de.lanritro.x4.server.migration.shared.legacy.LegacyBPMProject;
import de.lanritro.x4.server.migration.shared.legacy.LegacyESBProject;
import de.lanritro.x4.server.migration.shared.legacy.LegacyJaxbProjectDescription;
import de.lanritro.x4.server.migration.shared.legacy.WebPortalProject;
import de.lanritro.x4.server.migration.x4db.BaseProjectDescriptionUpdate;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.validation.ProjectValidator;
import de.lanritro.x4.server.shared.project.validation.ProjectValidatorImpl;
import de.lanritro.x4.shared.xml.XmlTools;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings("restriction")
@UpdateVersion(majorVersion = 6, updateOrder = 100)
@UpdateMessage("Creating project description files ...")
public class AddProjectDescriptionToProjects extends BaseProjectDescriptionUpdate {

    private static final Logger LOGGER = LoggerFactory.getLogger(AddProjectDescriptionToProjects.class);

    private final ProjectValidator projectValidator = new ProjectValidatorImpl();
    private final XmlTools xmlTools = new XmlTools();

    public AddProjectDescriptionToProjects(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void execute() {
        String repositoryName = configuration.getRepositoryName();
        String projectName = configuration.getProjectName();
        Path projectPath = configuration.getProjectPath();
        // The project's own description file, excluded below so it is never listed as one of its
        // own paths.
        Path LegacyJaxbProjectDescriptionPath = projectPath.resolve(projectName + ".project");
        // When no description can be read, a new instance is used and the type selection below
        // fills it.
        LegacyJaxbProjectDescription projectDescription = getProjectDescription().orElseGet(LegacyJaxbProjectDescription::new);
        try {
            // The walk is collected once and reused for type detection, structure validation and
            // the final path list.
            List<Path> projectPaths = walk(projectPath);
            if (projectDescription.getProject() == null) {
                Optional<WebDesignerProjectConfiguration> webDesignerProject = isWebDesignerProject(repositoryName, projectName);
                if (webDesignerProject.isPresent()) {
                    WebPortalProject webPortalProject = new WebPortalProject();
                    webPortalProject.setBaseUrl(webDesignerProject.get().getBaseUrl());
                    webPortalProject.setWebResources(webDesignerProject.get().getPath());
                    projectDescription.setProject(webPortalProject);
                    // The second constructor argument marks Build and Portal as directories;
                    // dbConfig.xml is added as a file entry.
                    projectDescription.getProject().getPaths().add(new ProjectDescriptionPath("Build", true));
                    projectDescription.getProject().getPaths().add(new ProjectDescriptionPath("Portal", true));
                    projectDescription.getProject().getPaths().add(new ProjectDescriptionPath("WebResources/dbConfig.xml"));

                    // The WebIDE instance folder is a sibling of the project inside the repository
                    // folder; its dbTypes.xml, if present, becomes the project's
                    // WebResources/dbConfig.xml.
                    Path webIdeDbTypesXmlPath = projectPath.getParent().resolve("X4WebIDE_Instance").resolve("Config").resolve("dbTypes.xml");
                    if (fileAccess.isRegularFile(webIdeDbTypesXmlPath)) {
                        Path projectWebResourcesPath = projectPath.resolve("WebResources");
                        // Creating WebResources first ensures the copy target's parent exists.
                        fileAccess.createDirectories(projectWebResourcesPath);
                        fileAccess.copy(webIdeDbTypesXmlPath, projectWebResourcesPath.resolve("dbConfig.xml"));
                    }
                } else if (projectPaths.stream().map(FileType::valueOf).anyMatch(fileType -> fileType == FileType.bpm)) {
                    if (hasProjectStructure(projectPaths, repositoryName, projectName, projectPath, ProjectType.BPM)) {
                        projectDescription.setProject(new BPMProject());
                    } else {
                        projectDescription.setProject(new LegacyBPMProject());
                    }
                } else if (hasProjectStructure(projectPaths, repositoryName, projectName, projectPath, ProjectType.ESB)) {
                    projectDescription.setProject(new ESBProject());
                } else {
                    projectDescription.setProject(new LegacyESBProject());
                }
            } else {
                // An existing typed description keeps its project type; its paths are cleared so
                // the list below replaces them completely.
                projectDescription.getProject().getPaths().clear();
            }
            // Files pass shouldAddToProjectDescription unconditionally, directories only when
            // empty, and the remaining paths are stored relative to the project with their
            // directory flag.
            projectPaths.stream()
                .filter(this::shouldAddToProjectDescription)
                .filter(e -> !e.equals(LegacyJaxbProjectDescriptionPath))
                .map(path -> new ProjectDescriptionPath(projectPath.relativize(path), fileAccess.isDirectory(path)))
                .filter(path -> isValid(path, projectPath))
                .forEach(projectDescription.getProject().getPaths()::add);
            writeProjectDescription(projectDescription);
        } catch (IOException e) {
            throw new RuntimeException("Could not process project: " + projectPath, e);
        }
    }

    private Optional<WebDesignerProjectConfiguration> isWebDesignerProject(String repositoryName, String projectName) {
        // The lookup goes to <x4db>/<repository>/X4WebIDE_Instance/Config/projects.xml; a missing
        // file or no Project element whose path is "<projectName>/WebResources" yields an empty
        // result.
        Path webIdeProjectsXmlPath = configuration.getX4dbPath().resolve(repositoryName).resolve("X4WebIDE_Instance").resolve("Config").resolve("projects.xml");
        if (fileAccess.isRegularFile(webIdeProjectsXmlPath)) {
            Document projects = xmlTools.readFrom(webIdeProjectsXmlPath);
            // The project name is quoted through xpathLiteral, so names containing quote
            // characters still form a valid XPath expression.
            return xmlTools.<Element> selectOneElement("//Project[@path = " + xpathLiteral(projectName + "/WebResources") + "]", projects).map(WebDesignerProjectConfiguration::new);
        }
        return Optional.empty();
    }

    /**
     * Quotes a value as an XPath string literal, using concat() if it contains both quote characters.
     */
    private static String xpathLiteral(String value) {
        if (value.indexOf('\'') < 0) {
            return "'" + value + "'";
        }
        if (value.indexOf('"') < 0) {
            return "\"" + value + "\"";
        }
        // Example: a'b"c gives concat('a', "'", 'b"c'), in which each single quote becomes its own
        // double-quoted piece.
        return "concat('" + value.replace("'", "', \"'\", '") + "')";
    }

    private boolean hasProjectStructure(List<Path> projectPaths, String repository, String project, Path projectPath, ProjectType projectType) {
        // A throwaway Project with a random UUID and the current version serves only as the
        // subject for the validator checks.
        Project toCheck = new Project(repository, project, UUID.randomUUID(), projectType, Version.getCurrentVersion().toVersionString(), Collections.emptySet(), false);
        boolean atLeastOneValidPath = false;
        for (Path path : projectPaths) {
            // Example: projectPath /r/p and path /r/p/src/a.esb give the segments ["src",
            // "a.esb"].
            String[] parts = Streams.stream(projectPath.relativize(path))
                .map(Path::getFileName)
                .map(Path::toString)
                .toArray(String[]::new);
            // The top-level <project>.project file is not judged against the structure rules.
            if (parts.length == 1 && parts[0].equals(toCheck.getName() + ".project")) {
                continue;
            }
            try {
                // The directory flag is taken from java.io.File, not from fileAccess as elsewhere
                // in this class.
                projectValidator.mayCreate(toCheck, new RepositoryPath(toCheck.getRepository(), toCheck.getName(), path.toFile().isDirectory(), parts));
                atLeastOneValidPath = true;
            } catch (ProjectValidationException | IllegalArgumentException e) {
                // The first rejected path decides the whole project, so a single nonconforming
                // file selects the legacy type.
                return false;
            }
        }
        // A project with no paths, or with only its .project file, returns false and is therefore
        // typed as legacy.
        return atLeastOneValidPath;
    }

    private boolean shouldAddToProjectDescription(Path path) {
        if (fileAccess.isDirectory(path)) {
            try (Stream<Path> folderPaths = fileAccess.walk(path)) {
                // A directory is listed only when the walk yields just the directory itself, that
                // is when it is empty; a non-empty directory is represented by its files, and a
                // walk failure drops the directory.
                return folderPaths.count() == 1;
            } catch (IOException e1) {
                return false;
            }
        }
        return true;
    }

    private boolean isValid(FilePath path, Path projectPath) {
        if (path.getSegments().stream().map(RepositoryPath.PATTERN_VALID_PATH_SEGMENT::matcher).allMatch(Matcher::matches)) {
            return true;
        }
        // The repository and project names are read back from the folder names only to build the
        // warning message.
        String repositoryName = projectPath.getParent().getFileName().toString();
        String projectName = projectPath.getFileName().toString();
        LOGGER.warn("Invalid repository path \"" + repositoryName + "/" + projectName + "/" + path.getPath() + "\": File or Directory will be ignored.");
        return false;
    }

    @VisibleForTesting
    List<Path> walk(Path path) throws IOException {
        // This drops the root itself, everything below any hidden segment, and every file named
        // pom.xml at any depth.
        try (Stream<Path> contentPaths = fileAccess.walk(path)
            .filter(contentPath -> !contentPath.equals(path))
            .filter(e -> notIgnoredPath(path.relativize(e)))
            .filter(contentPath -> !contentPath.getFileName().toString().equals("pom.xml"))) {
            return contentPaths.collect(Collectors.toList());
        }
    }

    private boolean notIgnoredPath(Path path) {
        return Streams.stream(path.iterator())
            .noneMatch(p -> p.getFileName().toString().matches("\\..+"));
    }

    /**
     * Holds the path and baseUrl attributes of a matched Project element from projects.xml.
     */
    private static class WebDesignerProjectConfiguration {
        private final String path;
        private final String baseUrl;

        public WebDesignerProjectConfiguration(Element element) {
            String oldPath = element.getAttribute("path");
            // The prefix up to the first slash is stripped, so "proj/WebResources" becomes
            // "WebResources"; with no slash, indexOf returns -1 and the whole value is kept.
            this.path = oldPath.substring(oldPath.indexOf('/') + 1);
            this.baseUrl = element.getAttribute("baseUrl");
        }

        public String getPath() {
            return path;
        }

        public String getBaseUrl() {
            return baseUrl;
        }
    }
}
