package de.lanritro.x4.core.api.project.beans;

import com.google.common.base.Strings;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class PathSegments {

	public static final String PATH_SUFFIX_VIRTUAL = ".virtual";
	/**
	 * Runs of / or \ collapse into one split, so "a//b\\c" gives [a, b, c]. A leading separator
	 * still yields an empty first element, which toPathSegments filters out.
	 */
	private static final String PATH_SPLIT_PATTERN = "/+|\\\\+";

	private PathSegments() {

	}

	/**
	 * Check if two lists are equal case-insensitive.
	 *
	 * @param listA The first list.
	 * @param listB The other list.
	 * @return Whether the list have equal length and each element either matches
	 *         case-sensitively or after converting both elements to lower case.
	 */
	public static boolean equalsIgnoreCase(List<String> listA, List<String> listB) {
		// Both lists and all of their elements must be non-null. Differing lengths return false
		// without comparing elements.
		boolean equals = listA.size() == listB.size();

		int i = 0;
		while (equals && i < listA.size())
			equals = listA.get(i).equalsIgnoreCase(listB.get(i++));

		return equals;
	}

	/**
	 * Create a hashcode for the given list.
	 *
	 * @param list The list.
	 * @return The hashcode for the list.
	 */
	public static int hashCodeIgnoreCase(List<String> list) {
		// Elements are lowercased so that lists equal under equalsIgnoreCase hash alike. A null
		// list hashes to 0.
		return list == null ? 0
				: list.stream().map(String::toLowerCase).collect(Collectors.toList()).hashCode();
	}

	public static List<String> toPathSegments(String path) {
		// Null or "" gives an immutable empty list. Blank segments are dropped, so "a/ /b" gives
		// [a, b].
		return Strings.isNullOrEmpty(path) ? Collections.emptyList()
				: Arrays.asList(path.split(PATH_SPLIT_PATTERN)).stream().filter(StringUtils::isNotBlank)
						.collect(Collectors.toList());
	}

	public static List<String> toPathSegments(Path path) {
		final List<String> pathSegments = new ArrayList<>();
		// The path iterator yields only name elements, so a root such as "/" is not included.
		path.iterator().forEachRemaining(e -> pathSegments.add(e.toString()));
		return pathSegments;
	}

	public static String pathSegmentsAsString(List<String> pathSegments) {
		// Returns null rather than "" when there are no segments. Callers that compare the result
		// wrap it with nullToEmpty.
		return pathSegments == null || pathSegments.isEmpty() ? null
				: pathSegments.stream().collect(Collectors.joining("/"));
	}

	/**
	 * Convert a path with possibly virtual path segments to an actual path.
	 */
	public static List<String> convertVirtualPathToRealPath(List<String> pathSegments) {
		// For example, [p.bpm, s.wrf, f] becomes [p.bpm.virtual, s.wrf.virtual, f].
		return convertPathSegments(pathSegments, PathSegments::ifNecessaryAppendSuffixVirtual);
	}

	/**
	 * Convert an actual path to a path with possibly virtual path segments.
	 */
	public static List<String> convertRealPathToVirtualPath(List<String> pathSegments) {
		// Strips the suffix from any segment that ends with it, whatever the segment's type.
		return convertPathSegments(pathSegments, PathSegments::ifPresentRemoveSuffixVirtual);
	}

	private static String ifNecessaryAppendSuffixVirtual(String pathSegment) {
		return supportsVirtualPath(pathSegment) ? pathSegment + PATH_SUFFIX_VIRTUAL : pathSegment;
	}

	private static String ifPresentRemoveSuffixVirtual(String pathSegment) {
		return pathSegment.endsWith(PATH_SUFFIX_VIRTUAL)
				? pathSegment.substring(0, pathSegment.length() - PATH_SUFFIX_VIRTUAL.length())
				: pathSegment;
	}

	private static List<String> convertPathSegments(List<String> pathSegments,
			UnaryOperator<String> pathSegmentConverter) {
		final List<String> newPathSegments = new ArrayList<>();

		// An empty input gives an empty result, and a null input throws. The last segment names
		// the entry itself rather than an enclosing folder.
		if (!pathSegments.isEmpty()) {

			// keep the last segment unchanged
			final int indexOfLastPathSegment = pathSegments.size() - 1;
			for (int i = 0; i < indexOfLastPathSegment; i++) {
				final String pathSegment = pathSegments.get(i);
				newPathSegments.add(pathSegmentConverter.apply(pathSegment));
			}
			newPathSegments.add(pathSegments.get(indexOfLastPathSegment));
		}

		return newPathSegments;
	}

	public static int compareIgnoreCase(List<String> listA, List<String> listB) {
		final String pathA = Strings.nullToEmpty(pathSegmentsAsString(listA)).toLowerCase();
		final String pathB = Strings.nullToEmpty(pathSegmentsAsString(listB)).toLowerCase();

		return pathA.compareTo(pathB);
	}

	/**
	 * This is a case-sensitive suffix test, so "P.BPM" is not converted.
	 */
	private static boolean supportsVirtualPath(String filename) {
		return filename.endsWith(".bpm") || filename.endsWith(".wrf") || filename.endsWith(".humantask")
				|| filename.endsWith(".datamodel") || filename.endsWith(".datasource") || filename.endsWith(".entity");
	}

}
