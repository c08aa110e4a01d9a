package de.lanritro.x4.server.project.repository.refactoring;

import de.lanritro.x4.core.api.project.beans.FileType;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.function.Consumer;

/**
 * Finds and rewrites references to other files inside a file of the types it handles.
 */
public interface FileAnalyzer<T> {

  boolean handlesFileType(FileType fileType);

  FileAnalyzeResult<T> hasMatchingLine(InputStream inputStream, T searchIn, List<T> searchFor);

  void updateMatchingPaths(InputStream inputStream, Consumer<InputStream> writeFunction, T searchIn, T searchFor,
      T replaceWith) throws IOException;
}
