/*
 * Combines and filters FilePath values. resolve appends a child path to a folder path and builds a
 * new instance of the base path's own class through reflection; virtual-path file types are first
 * turned into a folder whose real path ends in .virtual. getProjectPaths reduces a collection of
 * paths either to its topmost entries or to its deepest entries. Leaf mode relies on
 * compareFilePaths sorting every parent before its descendants.
 */
package de.lanritro.x4.core.api.project;

import com.google.common.base.Strings;

import de.lanritro.x4.core.api.project.beans.FilePath;
import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.ProjectDescriptionPath;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class FilePaths {
    
    /**
     * Selects the filtering in getProjectPaths. PREFER_NODES keeps paths with no ancestor in the
     * collection; PREFER_LEAVES drops paths that have a descendant, except virtual-path types.
     */
    public enum LookupMode {
        PREFER_NODES,
        PREFER_LEAVES
    }
    
    /**
     * Convenience form that wraps the raw string in a ProjectDescriptionPath with the given folder
     * flag before resolving.
     */
    public <T extends FilePath> T resolve(T basePath, String path, boolean isFolder) {
        return resolve(basePath, new ProjectDescriptionPath(path, isFolder));
    }

    public <T extends FilePath> T resolve(T basePath, FilePath other) {
        // Takes the runtime class of basePath, so the result has the same concrete type. That
        // class needs the public constructors looked up in newInstanceOfTypeT.
        Class<T> clazz = (Class<T>) basePath.getClass();
        
        // Virtual-path types are rebuilt as a folder whose real path is the existing real path, or
        // the logical path when that is empty, with .virtual appended. Example: logical P/f with
        // no real path becomes a folder P/f with real path P/f.virtual.
        if (FileType.valueOf(basePath).supportsVirtualPath()) {
            basePath = newInstanceOfTypeT(clazz, basePath.getPath(), (Strings.isNullOrEmpty(basePath.getRealPath()) ? basePath.getPath() : basePath.getRealPath()) + ".virtual", true);
        }
        
        if (basePath.isFolder()) {
            // When neither side has a real path, only the logical path is built. Example: folder
            // Proj/Dir plus x.xml gives Proj/Dir/x.xml, and the result takes its folder flag from
            // other.
            if (Strings.isNullOrEmpty(basePath.getRealPath()) && Strings.isNullOrEmpty(other.getRealPath())) {
                return newInstanceOfTypeT(clazz, basePath.getPath() + "/" + other.getPath(), other.isFolder());
            }
            else {
                // Each side falls back to its logical path when it has no real path. Continuing
                // the virtual example, P/f plus x gives logical P/f/x and real P/f.virtual/x.
                final String realPathToUse = Strings.isNullOrEmpty(basePath.getRealPath()) ? basePath.getPath() : basePath.getRealPath();
                final String otherRealPathToUse = Strings.isNullOrEmpty(other.getRealPath()) ? other.getPath() : other.getRealPath();
                return newInstanceOfTypeT(clazz, basePath.getPath() + "/" + other.getPath(), realPathToUse + "/" + otherRealPathToUse, other.isFolder());
            }
        }
        else {
            // Only folders, including virtual ones converted above, can act as a base. A plain
            // file base throws here.
            throw new UnsupportedOperationException("Can't resolve path: " + basePath.getPath());
        }
    }

    public <T extends FilePath> Set<T> getProjectPaths(Collection<T> paths, LookupMode mode) {
        if (mode == LookupMode.PREFER_NODES) {
            // A path is kept only if no other element of the collection is its prefix by
            // FilePath.startsWith, so the topmost paths survive. This returns a hash set, so the
            // input order is not kept.
            return paths.stream().filter(path -> !isParentInSet(path, paths)).collect(Collectors.toSet());
        }
        
        // will sort parents before their children
        SortedSet<T> sortedPaths = new TreeSet<T>(this::compareFilePaths);
        // The TreeSet counts paths whose segments are equal apart from letter case as one entry.
        // Only the first such path added stays.
        sortedPaths.addAll(paths);
        Iterator<T> iterator = sortedPaths.iterator();
        
        // collect nodes that should be removed from set
        Set<T> nodes = new HashSet<>();
        T lastPath = null;
        while (iterator.hasNext()) {
            T path = iterator.next();
            if (lastPath != null) {
                // Each path is checked only against the one just before it in sorted order.
                // Example: sorted A, A/b, A/c marks A because A/b starts with it; A/c does not
                // start with A/b, so the result is {A/b, A/c}.
                if (path.startsWith(lastPath)) {
                    // The file type is taken from the parent's logical path string. Types that
                    // support virtual paths stay in the set even when they have children.
                    FileType type = FileType.extractFileType(lastPath.getPath());
                    
                    // virtual folders are not real folders - we don't need to remove them from collection
                    if (!type.supportsVirtualPath()) {
                        nodes.add(lastPath);
                    }
                }
            }
            // This advances even when the previous path was marked, so each path is compared with
            // its direct sorted predecessor.
            lastPath = path;
        }
        
        // remove nodes
        sortedPaths.removeAll(nodes);
        
        // Returns the sorted set itself, ordered by compareFilePaths.
        return sortedPaths;
    }
    
    /**
     * Orders paths segment by segment, ignoring case, and puts the shorter path first when one is
     * a prefix of the other. Example: a/B and A/b/c match on two segments, then 2 − 3 = −1, so a/B
     * sorts before A/b/c. Segment counts are small, so the subtraction cannot overflow.
     */
    private int compareFilePaths(FilePath a, FilePath b) {
        int segmentSizeA = a.getSegments().size();
        int segmentSizeB = b.getSegments().size();
        
        // compare path elements from left to right
        int segmentSizeToCompare = Math.min(segmentSizeA, segmentSizeB);
        for (int i = 0; i < segmentSizeToCompare; i++) {
            final String segmentA = a.getSegments().get(i);
            final String segmentB = b.getSegments().get(i);
            
            final int compareSegment = segmentA.compareToIgnoreCase(segmentB);

            if (compareSegment != 0) {
                return compareSegment;
            }
        }

        // paths have the same start - compare path length
        return segmentSizeA - segmentSizeB;
    }

    /**
     * getConstructor finds only public constructors, so the target class needs a public (String,
     * boolean) constructor. Any lookup or invocation failure is rethrown unchecked with the cause
     * attached.
     */
    private <T extends FilePath> T newInstanceOfTypeT(Class<T> basePath, String path, boolean isFolder) {
        try {
            Constructor<T> constructor = basePath.getConstructor(String.class, boolean.class);
            return constructor.newInstance(path, isFolder);
        }
        catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
    /**
     * Same as above but for a public (String, String, boolean) constructor that takes the logical
     * path, the real path and the folder flag.
     */
    private <T extends FilePath> T newInstanceOfTypeT(Class<T> basePath, String path, String realPath, boolean isFolder) {
        try {
            Constructor<T> constructor = basePath.getConstructor(String.class, String.class, boolean.class);
            return constructor.newInstance(path, realPath, isFolder);
        }
        catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private <T extends FilePath> boolean isParentInSet(final T path, final Collection<T> paths) {
        // Excludes elements equal to path itself before checking for a prefix, so a path is never
        // counted as its own parent.
        return paths.stream().filter(p -> !p.equals(path)).anyMatch(path::startsWith);
    }
}
