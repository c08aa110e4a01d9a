/*
 * Keeps one list, shared by the whole process, of factories that create FileAnalyzers over
 * RepositoryPath. Factories are added through registerAnalyzerFactory on the nested AnalyzerCache
 * singleton.
 */
package de.lanritro.x4.server.project.repository.refactoring.file;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.project.repository.refactoring.FileAnalyzer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public class StructuredFileAnalyzerBuilder {

  /**
   * The factories of the analyzers for structured files, registered by the plugin hosts.
   */
  public static class AnalyzerCache {

    public static final AnalyzerCache INSTANCE = new AnalyzerCache();

    /**
     * Copy-on-write, so registration can run while other code iterates the list. Every factory is
     * kept, duplicates included.
     */
    private final List<Supplier<FileAnalyzer<RepositoryPath>>> analyzerFactories = new CopyOnWriteArrayList<>();

    private AnalyzerCache() {
    }

    public void registerAnalyzerFactory(Supplier<FileAnalyzer<RepositoryPath>> analyzerFactory) {
      analyzerFactories.add(analyzerFactory);
    }
  }
}
