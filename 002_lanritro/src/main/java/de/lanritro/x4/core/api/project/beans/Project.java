/*
 * Holds a project, identified by repository and name, together with a sorted set of RepositoryPath
 * entries, and maps it to XML through field-level JAXB annotations. Lookups use the set's
 * navigation: they start from ceiling() and then test prefixes with startsWith, so results depend
 * on how RepositoryPath orders itself. add is the only mutator that checks that a path belongs to
 * this repository and project. The no-argument listing exposes only INCLUDED entries, while
 * getAllRepositoryMembershipPaths exposes every entry.
 */
package de.lanritro.x4.core.api.project.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableSet;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

@XmlRootElement(name = "Project")
@XmlAccessorType(XmlAccessType.FIELD)
public class Project {

    @XmlAttribute(required = true)
    private String name;

    @XmlAttribute(required = true)
    private String repository;

    /**
     * When the attribute is absent from the XML, the field keeps its initial value of false.
     */
    @XmlAttribute
    private boolean isLibrary = false;

    @XmlAttribute
    private ProjectType projectType;

    /**
     * Kept as the raw string and parsed into a new Version on every call to getProjectVersion.
     */
    @XmlAttribute
    private String projectVersion;

    /**
     * Takes part in equals and hashCode, unlike name and repository.
     */
    @XmlAttribute
    private UUID projectId;

    @XmlAttribute
    private String version;

    @XmlAttribute
    private String description;

    @XmlAttribute
    private String category;


    /**
     * Written as RepositoryPath children inside a RepositoryPaths wrapper. Because it is a
     * TreeSet, RepositoryPath's ordering decides both what counts as a duplicate and what the
     * lookups find.
     */
    @XmlElementWrapper(name = "RepositoryPaths")
    @XmlElement(name = "RepositoryPath")
    private NavigableSet<RepositoryPath> repositoryPaths = new TreeSet<RepositoryPath>();


    /**
     * For JAXB-De/Serialization, don't use this explicitly!
     */
    public Project() {
    }

    public Project(final String repository, final String name, final UUID id, //
            final ProjectType type, final String projectVersion,
            final Set<RepositoryPath> repositoryPaths, final boolean isLibrary) {
        // Copies the Set into a new TreeSet so that it gets the sorted navigation. The
        // NavigableSet overload stores the caller's set itself, so later changes the caller makes
        // to that set show through here.
        this(repository, name, id, type, projectVersion, new TreeSet<>(repositoryPaths), isLibrary);
    }

    public Project(final String repository, final String name, final UUID id, //
            final ProjectType type, final String projectVersion,
            final NavigableSet<RepositoryPath> repositoryPaths, final boolean isLibrary) {
        // version, description and category are not set by this constructor and stay null.
        super();
        this.name = name;
        this.repository = repository;
        this.isLibrary = isLibrary;
        this.projectId = id;
        this.projectType = type;
        this.projectVersion = projectVersion;
        this.repositoryPaths = repositoryPaths;
    }

    public boolean isLibrary() {
        return isLibrary;
    }

    public String getName() {
        return name;
    }

    public String getRepository() {
        return repository;
    }

    public ProjectType getProjectType() {
        return projectType;
    }

    public Version getProjectVersion() {
        return new Version(projectVersion);
    }

    public boolean isEmpty() {
        return repositoryPaths.isEmpty();
    }

    public RepositoryPath getProjectRootRepositoryPath() {
        return new RepositoryPath(getRepository(), getName());
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    /**
     * Find the repository path for a path within this project.
     *
     * @param projectPath the path within the project.
     * @return the matching repository path, if present.
     */
    @Deprecated
    public Optional<RepositoryPath> findRepositoryPath(String projectPath) {
        // Splits on a single forward or back slash and delegates to the RepositoryPath overload.
        final RepositoryPath searchPath = new RepositoryPath(getRepository(), getName(), false,
                projectPath.split("[/\\\\]"));
        return findRepositoryPath(searchPath);
    }

    /**
     * Given a folder/directory repository path within this project, return all
     * files and empty directories of that folder including sub directories,
     * sub files, and virtual files. Recursively.
     *
     * @param directoryOrFile A RepositoryPath that belongs to this project.
     * @return A collection of all repository paths that are a direct or indirect child of the argument.
     */
    public List<RepositoryPath> getAllFilesAndEmptyDirectories(RepositoryPath directoryOrFile) {
        // Repository and project are compared case-sensitively; a path from anywhere else yields
        // an empty list.
        if (!directoryOrFile.getProject().equals(getName())
                || !directoryOrFile.getRepository().equals(getRepository()))
            return Collections.emptyList();

        // An empty project path stands for the project root. That case returns only INCLUDED
        // entries, while the range search below does not filter by membership.
        if (directoryOrFile.getProjectSegments().isEmpty())
            return getAllFilesAndEmptyDirectories();

        // ceiling returns the smallest entry that is equal to or greater than the argument. The
        // search stops with an empty list when no such entry exists, when the ceiling does not
        // start with the argument, or when it equals the argument but its type has no virtual
        // path, so a plain file yields an empty list rather than itself.
        final RepositoryPath sameOrPotentialMatch = repositoryPaths.ceiling(directoryOrFile);

        // ceiling(), if exists, is the same or a potential match
        if (sameOrPotentialMatch == null //
                || (directoryOrFile.equals(sameOrPotentialMatch) //
                        && !sameOrPotentialMatch.getFileType().supportsVirtualPath()) //
                || !sameOrPotentialMatch.startsWith(directoryOrFile)) //
            return Collections.emptyList();

        // The upper bound is a sibling named "<fileName>_END_OF_SEARCH_SCOPE". Entries from the
        // ceiling up to, but excluding, that bound are candidates, which relies on descendants
        // sorting before that name. Only the path itself and its descendants are kept.
        final RepositoryPath sameOrPotentialMatchHigherEnd = repositoryPaths
                .ceiling(directoryOrFile.getParent().resolve(directoryOrFile.getFileName() + "_END_OF_SEARCH_SCOPE", true));

        // Without an upper bound, the whole tail from the ceiling is scanned, so the cost grows
        // with the number of later entries.
        if (sameOrPotentialMatchHigherEnd == null)
            return repositoryPaths.tailSet(sameOrPotentialMatch).stream()
                    .filter(e -> e.startsWith(directoryOrFile)).collect(Collectors.toList());
        else
            return repositoryPaths.subSet(sameOrPotentialMatch, sameOrPotentialMatchHigherEnd).stream()
                    .filter(e -> e.startsWith(directoryOrFile))
                    .collect(Collectors.toList());
    }


    /**
     * Find a path relative to Project.
     *
     * @param searchPath A RepositoryPath that belongs to this project.
     * @return The equal path of this project, if present.
     */
    public Optional<RepositoryPath> findRepositoryPath(RepositoryPath searchPath) {
        // The project root itself is never reported as found.
        if (searchPath.getProjectSegments().isEmpty())
            return Optional.empty();

        final RepositoryPath sameOrPotentialMatch = repositoryPaths.ceiling(searchPath);
        // equals on a null ceiling is false here, so the null check that follows still handles the
        // case of no ceiling.
        final boolean exactMatch = searchPath.equals(sameOrPotentialMatch);

        if (exactMatch)
            return Optional.of(sameOrPotentialMatch);
        else if (sameOrPotentialMatch == null)
            return Optional.empty();

        // ceiling(), if exists, is a potential match
        final boolean potentialMatch = sameOrPotentialMatch.startsWith(searchPath);

        if (potentialMatch) {
            // A folder that only exists implicitly is found through its descendants. Example:
            // searching "src/a" when the ceiling is "src/a/b.xml" walks up to the parent "src/a"
            // and returns that derived parent, which need not be stored in the set.
            for (RepositoryPath parent = sameOrPotentialMatch.getParent(); parent != null; parent = parent
                    .getParent()) {
                if (searchPath.equals(parent))
                    return Optional.of(parent);
            }
        }

        return Optional.empty();
    }

    /**
     * Find a config file for this project.
     */
    public Optional<RepositoryPath> findProjectConfiguration(FileType fileType) {
        // The constant's name is used as the extension, e.g. xsd gives "xsd".
        return findProjectConfiguration(fileType.name());
    }

    /**
     * Find a config file for this project.
     */
    public Optional<RepositoryPath> findProjectConfiguration(String fileType) {
        // Expects a file named after the project directly under its root, e.g. "shop.xsd" for
        // project shop and type xsd.
        final RepositoryPath projectConfigurationPath = //
                getProjectRootRepositoryPath().resolve(getName() + "." + fileType, false);

        // A linear scan over INCLUDED entries only, so a configuration file with any other
        // membership is not found.
        return //
                getAllFilesAndEmptyDirectories().stream()
                        .filter(e -> e.equals(projectConfigurationPath))
                        .findFirst();
    }

    public List<RepositoryPath> getAllFilesAndEmptyDirectories(Set<RepositoryMembership> filterMembership) {
        // Keeps the set's order and returns only entries whose membership is in the given set.
        return repositoryPaths.stream()
                .filter(e -> filterMembership.contains(e.getRepositoryMembership()))
                .collect(Collectors.toList());
    }

    public List<RepositoryPath> getAllFilesAndEmptyDirectories() {
        return getAllFilesAndEmptyDirectories(EnumSet.of(RepositoryMembership.INCLUDED));
    }

    public List<RepositoryPath> getAllRepositoryMembershipPaths() {
        // Returns a new list, so changing it does not touch the project.
        return new ArrayList<>(repositoryPaths);
    }

    @Deprecated
    public List<RepositoryPath> getAll() {
        // Sorts by project path string ignoring case, then drops each entry that is a prefix of
        // the entry directly after it, leaving the leaves. Example: for "a" and "a/b.xml", "a" is
        // dropped.
        final SortedSet<RepositoryPath> sortedPaths = new TreeSet<RepositoryPath>(
                (a, b) -> a.toProjectPathString().compareToIgnoreCase(b.toProjectPathString()));

        sortedPaths.addAll(repositoryPaths);
        final Iterator<RepositoryPath> iterator = sortedPaths.iterator();
        final Set<RepositoryPath> nodes = new HashSet<>();
        RepositoryPath lastPath = null;

        while (iterator.hasNext()) {
            final RepositoryPath path = iterator.next();
            if (lastPath != null && path.startsWith(lastPath))
                nodes.add(lastPath);

            lastPath = path;
        }

        sortedPaths.removeAll(nodes);

        return new ArrayList<>(sortedPaths);
    }

    public boolean contains(final RepositoryPath path) {
        return findRepositoryPath(path).isPresent();
    }

    public void add(final RepositoryPath path) {
        // A path from another repository or project throws IllegalArgumentException; an entry the
        // set already holds is not added twice.
        if (getRepository().equals(path.getRepository()) && getName().equals(path.getProject()))
            repositoryPaths.add(path);
        else
            throw new IllegalArgumentException(
                    "Invalid repository path: Repository or project do not match.");
    }

    public void remove(final RepositoryPath path) {
        // Unlike add, this does not check repository or project.
        repositoryPaths.remove(path);
    }


    public boolean hasPrivateFiles(final RepositoryPath path) {
        // The range search includes the path itself, so more than one entry means something lies
        // beneath it.
        return path.getFileType().supportsVirtualPath() //
                && getAllFilesAndEmptyDirectories(path).size() > 1;
    }


    public void setName(final String name) {
        this.name = name;
    }

    public void setRepository(final String repository) {
        this.repository = repository;
    }

    public UUID getProjectId() {
        return projectId;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Built from the same three fields as equals. Because repositoryPaths is mutable, adding
        // or removing entries changes the hash.
        result = prime * result + ((projectId == null) ? 0 : projectId.hashCode());
        result = prime * result + ((projectType == null) ? 0 : projectType.hashCode());
        result = prime * result + ((repositoryPaths == null) ? 0 : repositoryPaths.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Project other = (Project) obj;
        // name and repository are ignored, so two projects with the same id, type and entries are
        // equal even if their names differ.
        if (projectId == null) {
            if (other.projectId != null)
                return false;
        } else if (!projectId.equals(other.projectId))
            return false;
        if (projectType != other.projectType)
            return false;
        if (repositoryPaths == null) {
            if (other.repositoryPaths != null)
                return false;
        } else if (!repositoryPaths.equals(other.repositoryPaths))
            return false;
        return true;
    }
}
