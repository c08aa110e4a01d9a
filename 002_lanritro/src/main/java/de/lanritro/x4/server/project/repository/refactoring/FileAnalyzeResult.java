/*
 * Holds the set of matches found in one file. The no-argument form holds an empty, unmodifiable
 * set.
 */
package de.lanritro.x4.server.project.repository.refactoring;

import java.util.Collections;
import java.util.Set;

/**
 * The searched-for references found in one file.
 */
public class FileAnalyzeResult<T> {

  private final Set<T> matches;

  public FileAnalyzeResult() {
    this(Collections.emptySet());
  }

  public FileAnalyzeResult(Set<T> matches) {
    this.matches = matches;
  }
}
