package de.lanritro.x4.core.api.project.beans;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public interface FilePath extends Comparable<FilePath> {

	/**
	 * Return the file-system path of this file. The behavior is undefined if the
	 * path contains a virtual folder.
	 */
	public String getPath();

	/**
	 * If the path contains a virtual folder, return the real path with its virtual
	 * folders, else return the path.
	 */
	public String getRealPath();

	/**
	 * @return The segments of the file-system path of this file.
	 */
	public List<String> getSegments();

	/**
	 * @return If the path contains virtual folders, return the path with the virtual folders. Else, return the path
	 * segments.
	 */
	public List<String> getRealSegments();

	/**
	 * Return the parent of this file path.
	 */
	public default List<String> getParentPathSegments() {
		// A path with zero or one segment has no parent. Otherwise this returns a subList view of
		// the list from getSegments(), not a copy.
		return getSegments().size() <= 1
				? Collections.emptyList()
				: getSegments().subList(0, getSegments().size() - 1);
	}

	/**
	 * Return the parent of this file path, including full real path segments.
	 */
	public default List<String> getParentRealPathSegments() {
		// At least two real segments are needed before any parent can be returned.
		if (getRealSegments().size() > 1) {

			final List<String> parentRealSegments = getRealSegments().subList(0, getRealSegments().size() - 1);

			// if a virtual path exists, return the real path
			final boolean hasVirtualPath = parentRealSegments
					.subList(0, parentRealSegments.size() - 1)
					.stream()
					.anyMatch(e -> e.endsWith(PathSegments.PATH_SUFFIX_VIRTUAL));

			if (hasVirtualPath)
				return parentRealSegments;
		}

		return Collections.emptyList();
	}

	/**
	 * True if this path contains a virtual folder.
	 */
	public default boolean isVirtual() {
		// A null list and an empty list both count as not virtual.
		return getRealSegments() != null && !getRealSegments().isEmpty()
				&& getRealSegments().stream().anyMatch(e -> e.endsWith(PathSegments.PATH_SUFFIX_VIRTUAL));
	}

	public default boolean startsWith(FilePath other) {
		final List<String> segments = getSegments();
		final List<String> otherSegments = other.getSegments();

		return segments.size() >= otherSegments.size() && PathSegments
				.equalsIgnoreCase(segments.subList(0, otherSegments.size()), otherSegments);
	}

	public default boolean startsWith(String otherPath) {
		final List<String> segments = getSegments();
		// This splits on a single / or \ and does not drop blanks. So "a//b" gives an empty middle
		// segment, and a leading separator gives an empty first segment.
		final List<String> otherSegments = Arrays.asList(otherPath.split("/|\\\\"));

		return segments.size() >= otherSegments.size() && PathSegments
				.equalsIgnoreCase(segments.subList(0, otherSegments.size()), otherSegments);
	}

	public default String getFileName() {
		final List<String> pathSegments = getSegments();
		// Throws on an empty segment list.
		return pathSegments.get(pathSegments.size() - 1);
	}

	public FilePath resolveFile(String filePath);

	public FilePath resolve(String path, boolean folder);

	public boolean isFolder();

	@Override
	public default int compareTo(FilePath o) {
		// Compares the lowercased paths joined with "/". Since '.' < '/' < '_', "a.b" sorts before
		// "a/b", and "a/b" sorts before "a_x".
		return PathSegments.compareIgnoreCase(getSegments(), o.getSegments());
	}

}
