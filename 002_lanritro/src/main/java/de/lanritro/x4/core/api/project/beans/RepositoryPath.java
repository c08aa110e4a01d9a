/*
 * Locates a repository resource by repository name, project name and a list of project segments,
 * along with a directory flag and a membership state. Every constructor passes its arguments to
 * the list-based one, which checks each name against the segment pattern only when the membership
 * is INCLUDED. Navigation methods such as resolve, getParent and the recursive ancestor lookups
 * return new instances and do not change this one. The joined segment string and its lower-cased
 * form are cached in transient fields on first use. equals and hashCode ignore isDirectory and
 * membership, and compare segments through PathSegments' ignore-case helpers.
 */
package de.lanritro.x4.core.api.project.beans;

import com.google.common.io.Files;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * Provides a path to a resource (file or directory) in the repository.
 * <p>
 * A path consists of repository, project and project segments.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RepositoryPath implements Comparable<RepositoryPath>
{
    public static final Pattern PATTERN_VALID_PATH_SEGMENT = Pattern.compile("^(~0|(?!\\.\\.)[\\.\\w\\-\\(\\)\\[\\]]+)$"); // either '~0' or word characters, dots, dashes and brackets not starting with '..'
    @XmlElement
    private String repository;
    @XmlElement
    private String project;
    @XmlElement
    private List<String> projectSegments = new ArrayList<>();
    /**
     * Lazy cache used by compareTo. JAXB does not map it, so after unmarshalling it stays null
     * until it is first needed.
     */
    @XmlTransient
    private String projectSegmentsForFastCompare;
    /**
     * Lazy cache of the joined segments, shared by the string methods, the URL methods and the
     * compare cache.
     */
    @XmlTransient
    private String projectSegmentsAsString;
    /**
     * Index of the last segment, or -1 when there are no segments. It is marshalled rather than
     * derived, so any instance built from XML must keep it consistent with projectSegments,
     * because getFileName, equals and hashCode all read it.
     */
    @XmlElement
    private int lastProjectSegmentIndex;
    @XmlElement
    private boolean isDirectory;
    @XmlElement
    private RepositoryMembership repositoryMembership;

    /**
     * Needed by JAXB, which then fills the fields directly; no segment validation runs on this
     * path.
     */
    public RepositoryPath()
    {
    }

    public RepositoryPath(String repository, String project)
    {
        // A repository/project pair alone is the project root: a directory with no segments,
        // marked INCLUDED so that both names are validated.
        this(repository, project, true, RepositoryMembership.INCLUDED);
    }

    public RepositoryPath(String repository, String project, boolean isDirectory, String... projectSegments)
    {
        this(repository, project, isDirectory, RepositoryMembership.UNKNOWN, projectSegments);
    }

    public RepositoryPath(final String repository, final String project, boolean isDirectory, final List<String> projectSegments)
    {
        this(repository, project, isDirectory, RepositoryMembership.UNKNOWN, projectSegments);
    }

    public RepositoryPath(final String repository,
                          final String project,
                          boolean isDirectory,
                          final RepositoryMembership repositoryMembership,
                          final String... projectSegments)
    {
        // A null varargs array becomes an empty segment list instead of failing.
        this(repository, project, isDirectory, repositoryMembership, projectSegments == null ? Collections.emptyList() : Arrays.asList(projectSegments));
    }

    public RepositoryPath(final String repository,
                          final String project,
                          boolean isDirectory,
                          final RepositoryMembership repositoryMembership,
                          final List<String> projectSegments)
    {
        // Reject invalid segments of included paths, e.g. navigation to parent folders.
        validatePathSegment(repository, repositoryMembership);
        validatePathSegment(project, repositoryMembership);
        for (int projectSegmentIndex = 0; projectSegmentIndex < projectSegments.size(); projectSegmentIndex++)
        {
            final String projectSegment = projectSegments.get(projectSegmentIndex);
            validatePathSegment(projectSegment, repositoryMembership);
        }

        this.repository = repository;
        this.project = project;
        // The list is wrapped in an unmodifiable view, not copied, so callers must not change the
        // list they pass in afterwards.
        this.projectSegments = Collections.unmodifiableList(projectSegments);
        // For example, the segments [src, a.txt] give 1, and an empty list gives -1.
        this.lastProjectSegmentIndex = this.projectSegments.size() - 1;
        this.repositoryMembership = repositoryMembership;
        this.isDirectory = isDirectory;
    }

    public String getRepository()
    {
        return this.repository;
    }

    public String getProject()
    {
        return this.project;
    }

    public List<String> getProjectSegments()
    {
        return this.projectSegments;
    }

    public boolean isFolder()
    {
        return isDirectory();
    }

    public boolean isDirectory()
    {
        return isDirectory;
    }

    public RepositoryMembership getRepositoryMembership()
    {
        return repositoryMembership;
    }

    public boolean isFile()
    {
        return !isDirectory();
    }

    public String getFileName()
    {
        // A root path gives ""; for a directory this is the directory's own name.
        return this.lastProjectSegmentIndex < 0 ? "" : this.projectSegments.get(this.lastProjectSegmentIndex);
    }

    public String getFileEnding()
    {
        if (isDirectory)
        {
            return "";
        }
        else
        {
            // Guava returns the text after the last dot, so 'a.tar.gz' gives 'gz' and 'README'
            // gives ''.
            return Files.getFileExtension(getFileName());
        }
    }

    public FileType getFileType()
    {
        try
        {
            // The ending is lower-cased before valueOf, so 'XML' is looked up as 'xml'. An ending
            // with no matching constant, including the empty ending of directories, throws and is
            // mapped to unknown.
            return FileType.valueOf(getFileEnding().toLowerCase());
        }
        catch (IllegalArgumentException ex)
        {
            return FileType.unknown;
        }
    }

    /**
     * @param other
     *         the expected path prefix
     *
     * @return true if this RepositoryPath has the same repository and project as the given one and its project segments start with the given one's.
     * The project segments are compared case-insensitively.
     */
    public boolean startsWith(final RepositoryPath other)
    {
        // Repository and project must match case-sensitively. The size check comes first, so a
        // shorter path returns false and subList cannot throw. For example, r/p/[Src, X.java]
        // starts with r/p/[src] but not with r/P/[src].
        final int otherProjectSegmentsSize = other.getProjectSegments().size();
        if (this.getRepository().equals(other.getRepository())
                && this.getProject().equals(other.getProject())
                && this.getProjectSegments().size() >= otherProjectSegmentsSize)
        {
            return PathSegments.equalsIgnoreCase(this.getProjectSegments().subList(0, otherProjectSegmentsSize), other.getProjectSegments());
        }
        else
        {
            return false;
        }
    }

    /**
     * @return the path as repository, project and project segments, separated by slashes
     */
    public String toX4dbPathString()
    {
        // For a root path the result is just repository/project, because toRepositoryPathString
        // adds no separator when there are no segments.
        return this.repository + "/" + toRepositoryPathString();
    }

    public String toRepositoryPathString()
    {
        if (projectSegments.isEmpty())
        {
            return this.project;
        }
        else
        {
            return this.project + "/" + toProjectPathString();
        }
    }

    public String toProjectPathString()
    {
        return getOrComputeIfAbsentProjectSegmentsAsString();
    }

    public URL toX4dbUrl()
    {
        try
        {
            // java.net.URL needs a stream handler for the x4db protocol; without one the
            // constructor throws MalformedURLException, which is rethrown here unchecked.
            return new URL("x4db:/" + this.repository + "/" + this.project + "/" + toProjectPathString());
        }
        catch (MalformedURLException ex)
        {
            throw new RuntimeException("X4DB URL has to be valid.", ex);
        }
    }

    public URL toXstoreUrl()
    {
        try
        {
            // This form leaves out the repository and puts the project in the authority position
            // after '//'. It depends on a registered xstore handler in the same way.
            return new URL("xstore://" + this.project + "/" + toProjectPathString());
        }
        catch (MalformedURLException ex)
        {
            throw new RuntimeException("Xstore URL has to be valid.", ex);
        }
    }

    @Override
    public String toString()
    {
        return "RepositoryPath [repository=" + this.repository + ", project=" + this.project + ", projectSegments=" + this.projectSegments + ", isDirectory=" + this.isDirectory
                + ", repositoryMembership=" + this.repositoryMembership + "]";
    }

    public RepositoryPath resolve(String pathSegment, boolean isDirectory)
    {
        // Directories always accept a child. A file accepts one only when its FileType supports
        // virtual paths; any other file throws.
        if (!isDirectory() && !getFileType().supportsVirtualPath())
        {
            throw new RuntimeException("resolve on a file is not allowed");
        }
        List<String> pathSegments = new ArrayList<>(this.getProjectSegments());
        // The argument is turned into segments, which are appended to a copy of the current ones.
        // The new path is UNKNOWN, so none of the segments is pattern-checked.
        pathSegments.addAll(PathSegments.toPathSegments(pathSegment));
        return new RepositoryPath(this.repository, this.project, isDirectory, RepositoryMembership.UNKNOWN, pathSegments);
    }

    public RepositoryPath getParent()
    {
        // A root has no parent and returns null. A path with one segment returns the INCLUDED
        // project root.
        if (getProjectSegments().isEmpty())
        {
            return null;
        }
        else if (getProjectSegments().size() == 1)
        {
            return getRoot();
        }
        else
        {
            // Drops the last segment, so [a, b, c] gives [a, b] and lastProjectSegmentIndex 2
            // becomes the subList end.
            final List<String> parentSegments = this.projectSegments.subList(0, this.lastProjectSegmentIndex);
            final String parentFileName = parentSegments.get(parentSegments.size() - 1);
            // The parent's kind is inferred from its name alone. It is treated as a file only when
            // its type supports virtual paths, which matches the files that resolve accepts.
            final boolean isFolder = !FileType.extractFileType(parentFileName).supportsVirtualPath();
            // An INCLUDED path gives an INCLUDED parent; every other membership becomes UNKNOWN.
            final RepositoryMembership parentBelongsToProject = this.repositoryMembership == RepositoryMembership.INCLUDED ? this.repositoryMembership : RepositoryMembership.UNKNOWN;
            return new RepositoryPath(this.repository, this.project, isFolder, parentBelongsToProject, parentSegments);
        }
    }

    public Optional<RepositoryPath> getParentFile()
    {
        // Walks upward recursively, skipping directories, and returns the nearest ancestor that is
        // a file. The root is a directory and has no parent, so the walk ends empty there.
        return Optional.ofNullable(getParent()).flatMap(e -> e.isFile() ? Optional.of(e) : e.getParentFile());
    }

    public Optional<RepositoryPath> getParentRootFile()
    {
        // Repeats the lookup from each file found and keeps the last hit, which is the outermost
        // file ancestor.
        return getParentFile().map(e -> e.getParentRootFile().orElse(e));
    }

    public Optional<RepositoryPath> getParentProcess()
    {
        // Same walk as getParentFile, but it stops only at files whose FileType reports isProcess.
        return Optional.ofNullable(getParent()).flatMap(e -> e.isFile() && e.getFileType().isProcess() ? Optional.of(e) : e.getParentProcess());
    }

    public Optional<RepositoryPath> getParentRootProcess()
    {
        return getParentProcess().map(e -> e.getParentRootProcess().orElse(e));
    }

    public RepositoryPath getRoot()
    {
        return new RepositoryPath(this.repository, this.project /* no directory segments */);
    }

    /**
     * True when any ancestor is a file, meaning this path lies below a file.
     */
    public boolean isPrivateFile()
    {
        return getParentFile().isPresent();
    }

    protected void validatePathSegment(final String pathSegment)
    {
        this.validatePathSegment(pathSegment, RepositoryMembership.EXCLUDED);
    }

    private void validatePathSegment(final String pathSegment, RepositoryMembership repositoryMembership)
    {
        // For example, 'a.txt', '.hidden' and '~0' pass, while '..x', 'a/b' and the empty string
        // are rejected.
        if (repositoryMembership == RepositoryMembership.INCLUDED)
        {
            // Only segments of included paths are checked.
            if (!PATTERN_VALID_PATH_SEGMENT.matcher(pathSegment).matches())
            {
                throw new IllegalArgumentException("Invalid path segment: " + pathSegment);
            }
        }
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses the same fields as equals, together with an ignore-case segment hash. Paths that
        // differ only in segment case, isDirectory or membership therefore hash alike, which keeps
        // hashCode consistent with equals.
        result = prime * result + this.lastProjectSegmentIndex;
        result = prime * result + (this.project == null ? 0 : this.project.hashCode());
        result = prime * result + PathSegments.hashCodeIgnoreCase(this.projectSegments);
        result = prime * result + (this.repository == null ? 0 : this.repository.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }

        final RepositoryPath other = (RepositoryPath) obj;
        // Comparing segment counts first rejects paths of different depth before the list
        // comparison runs.
        if (this.lastProjectSegmentIndex != other.lastProjectSegmentIndex)
        {
            return false;
        }

        if (this.project == null)
        {
            if (other.project != null)
            {
                return false;
            }
        }
        else if (!this.project.equals(other.project))
        {
            return false;
        }

        if (this.projectSegments == null)
        {
            if (other.projectSegments != null)
            {
                return false;
            }
        }
        else
        if (!PathSegments.equalsIgnoreCase(this.projectSegments, other.projectSegments))
        {
            return false;
        }

        if (this.repository == null)
        {
            if (other.repository != null)
            {
                return false;
            }

        }
        else if (!this.repository.equals(other.repository))
        {
            return false;
        }

        return true;
    }

    @Override
    public int compareTo(final RepositoryPath o)
    {
        // Orders by repository, then project, then the lower-cased joined segments, so segment
        // case does not affect the order. A new Comparator is built on every call.
        return Comparator.comparing(RepositoryPath::getRepository)
                         .thenComparing(RepositoryPath::getProject)
                         .thenComparing(RepositoryPath::getOrComputeIfAbsentProjectSegmentsForFastCompare)
                         .compare(this, o);
    }

    protected String getOrComputeIfAbsentProjectSegmentsAsString()
    {
        if (this.projectSegmentsAsString == null)
        {
            final String nullCheck = PathSegments.pathSegmentsAsString(this.projectSegments);
            // A null result from the helper is stored as "", so the field is non-null after the
            // first call and the join runs only once per instance.
            this.projectSegmentsAsString = nullCheck == null ? "" : nullCheck;
        }
        return this.projectSegmentsAsString;
    }

    protected String getOrComputeIfAbsentProjectSegmentsForFastCompare()
    {
        if (this.projectSegmentsForFastCompare == null)
        {
            // Built from the joined-string cache, so the first compareTo fills both caches.
            this.projectSegmentsForFastCompare = getOrComputeIfAbsentProjectSegmentsAsString().toLowerCase();
        }
        return this.projectSegmentsForFastCompare;
    }
}
