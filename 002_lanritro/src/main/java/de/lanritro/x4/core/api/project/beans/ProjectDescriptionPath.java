/*
 * A FilePath backed by lists of path segments, written to XML as attributes through
 * FilePathAdapter. The string constructors split on runs of / or \ and drop blank segments, while
 * realPathSegments stays null unless a real path is given. Equality and hashing use only
 * pathSegments, ignoring case, so the folder flag and the real path are ignored. Resolving is
 * handed to a new FilePaths on each call.
 */
package de.lanritro.x4.core.api.project.beans;

import de.lanritro.x4.core.api.project.FilePathAdapter;
import de.lanritro.x4.core.api.project.FilePaths;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectDescriptionPath implements FilePath {

	@XmlJavaTypeAdapter(FilePathAdapter.class)
	@XmlAttribute(name = "path", required = true)
	private List<String> pathSegments;

	@XmlJavaTypeAdapter(FilePathAdapter.class)
	@XmlAttribute(name = "realPath")
	private List<String> realPathSegments;

	/**
	 * false is stored as null, so JAXB leaves the attribute out when writing; isFolder reads null
	 * as false.
	 */
	@XmlAttribute
	private Boolean folder;


	/**
	 * For JAXB-De/Serialization, don't use this explicitly!
	 */
	public ProjectDescriptionPath() {
	}

	public ProjectDescriptionPath(final List<String> pathSegments, final boolean folder) {
		// The list is stored as given, not copied, so the caller's later changes affect this path.
		this.pathSegments = pathSegments;
		this.folder = folder ? folder : null;
	}

	public ProjectDescriptionPath(final Path path) {
		// Path.toString uses the platform separator, and the split accepts both / and \.
		this(path.toString());
	}

	public ProjectDescriptionPath(final Path path, final boolean folder) {
		this(path);
		this.folder = folder ? folder : null;
	}

	public ProjectDescriptionPath(final String path) {
		setPath(path);
	}

	public ProjectDescriptionPath(final String path, final boolean folder) {
		this(path);
		this.folder = folder ? folder : null;
	}

	public ProjectDescriptionPath(final String path, final String realPath, final boolean folder) {
		this(path, folder);
		// An empty realPath becomes an empty list rather than null.
		setRealPath(realPath);
	}
	
	public ProjectDescriptionPath(final List<String> pathSegments, final List<String> realPathSegments, final boolean folder) {
		this(pathSegments, folder);
		this.realPathSegments = realPathSegments;
	}

	@Override
	public String getPath() {
		return PathSegments.pathSegmentsAsString(pathSegments);
	}

	public void setPath(final String path) {
		pathSegments = PathSegments.toPathSegments(path);
	}

	@Override
	public String getRealPath() {
		return PathSegments.pathSegmentsAsString(realPathSegments);
	}

	public void setRealPath(final String realPath) {
		realPathSegments = PathSegments.toPathSegments(realPath);
	}

	@Override
	public boolean isFolder() {
		return folder != null && folder;
	}

	@Override
	public boolean startsWith(FilePath other) {
		final List<String> segments = getSegments();
		final List<String> otherSegments = other.getSegments();

		// Compares leading segments ignoring case, so "Src/A.xml" starts with "src".
		return segments.size() >= otherSegments.size() && PathSegments.equalsIgnoreCase(segments.subList(0, otherSegments.size()), otherSegments);
	}

	@Override
	public List<String> getSegments() {
		return pathSegments;
	}
	
	@Override
	public List<String> getRealSegments() {
		return realPathSegments;
	}
	
	@Override
	public String getFileName() {
		final List<String> segments = getSegments();
		// An empty segment list makes get(-1) throw.
		return segments.get(segments.size() - 1);
	}

	/**
	 * Return the parent of this file path.
	 *
	 * @return The parent of this file path or {@link Optional#empty()} if this path has no parent.
	 */
	public Optional<ProjectDescriptionPath> getParent() {
		final List<String> segments = getSegments();

		if (segments.size() == 1) // path has no parent
			return Optional.empty();

		final List<String> parentSegments = segments.subList(0, segments.size() - 1);
		// Adds ".virtual" to every segment except the last whose name ends in a virtual-capable
		// extension. Example: "p/a.bpm/x" becomes "p/a.bpm.virtual/x" and is kept as the real
		// path. For the parent "p/a.bpm" nothing changes, so "" is passed and the real path
		// becomes an empty list.
		final List<String> realParentSegments = PathSegments.convertVirtualPathToRealPath(parentSegments);

		final String parentFileName = parentSegments.get(parentSegments.size() - 1);
		// A parent named with a virtual-capable type, such as "a.bpm", is a file and not a folder.
		final boolean isFolder = !FileType.extractFileType(parentFileName).supportsVirtualPath();

		return Optional.of(new ProjectDescriptionPath(
		        String.join("/", parentSegments),
				String.join("/", parentSegments.equals(realParentSegments) ? Collections.emptyList() : realParentSegments),
				isFolder));
	}

	/**
	 * Resolve a file by another path.
	 *
	 * @param filePath The path to resolve.
	 * @return The path resolved against this path.
	 */
	@Override
	public FilePath resolveFile(String filePath) {
		return resolve(filePath, false);
	}

	/**
	 * Resolve a file or folder by another path.
	 *
	 * @param path The path to resolve.
	 * @param isFolder Whether the resolved path is a folder.
	 * @return The path resolved against this path.
	 */
	@Override
	public FilePath resolve(String path, boolean isFolder) {
		// No resolver state is kept in this object.
		final FilePaths filePaths = new FilePaths();
		return filePaths.resolve(this, path, isFolder);
	}

	public FilePath resolve(FilePath other) {
		final FilePaths filePaths = new FilePaths();
		return filePaths.resolve(this, other);
	}

	public FilePath resolve(ProjectDescriptionPath other) {
		final FilePaths filePaths = new FilePaths();
		return filePaths.resolve(this, other);
	}

	@Override
	public String toString() {
		return "FilePath [folder=" + folder + ", getPath()=" + getPath() + "]";
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Lowercasing matches the case-insensitive equals; an empty path hashes to 31.
		result = prime * result + (pathSegments.isEmpty() ? 0 : pathSegments.stream().map(String::toLowerCase).collect(Collectors.toList()).hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		ProjectDescriptionPath other = (ProjectDescriptionPath) obj;
		// A null segment list is equal only to another null segment list.
		if (pathSegments == null) {
			if (other.pathSegments != null)
				return false;
		} else if (!PathSegments.equalsIgnoreCase(pathSegments, other.pathSegments)) {
			return false;
		}
		return true;
	}

}
