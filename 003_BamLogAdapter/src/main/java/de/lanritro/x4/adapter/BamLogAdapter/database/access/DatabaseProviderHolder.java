/*
 * Holds the one shared database provider for Bam logging, built from a BamLogConfiguration with a
 * small connection pool. The initializer normally calls init first. If getDbProvider is reached
 * while no provider exists, it runs DbBamLogInitializer, whose first run checks the configuration,
 * calls init on this same instance, applies the schema and schedules cleanup. The provider field
 * is the only state, and each init call replaces it.
 */
package de.lanritro.x4.adapter.BamLogAdapter.database.access;

import de.lanritro.x4.adapter.BamLogAdapter.BamLogException;
import de.lanritro.x4.adapter.BamLogAdapter.database.config.BamLogConfiguration;
import de.lanritro.x4.adapter.BamLogAdapter.database.config.DbBamLogInitializer;
import de.lanritro.x4.shared.database.DatabaseConnectionConfig;
import de.lanritro.x4.shared.database.DatabaseProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

public class DatabaseProviderHolder {

  /**
   * Single shared instance; the private constructor prevents any other from being created.
   */
  public static final DatabaseProviderHolder INSTANCE = new DatabaseProviderHolder();

  private DatabaseProvider provider;

  private DatabaseProviderHolder() {
  }

  public void init(final BamLogConfiguration bamLogConfiguration) {
    DatabaseConnectionConfig dbConfig = new DatabaseConnectionConfig();
    dbConfig.setConnectionString(bamLogConfiguration.getConnectionString());
    dbConfig.setPassword(bamLogConfiguration.getPassword());
    dbConfig.setUserName(bamLogConfiguration.getUserName());
    // The pool is configured to open 2 connections at start, keep at least 2 and allow up to 4.
    dbConfig.setMinPoolSize(2);
    dbConfig.setInitialPoolSize(2);
    dbConfig.setMaxPoolSize(4);
    this.provider = new DatabaseProvider(dbConfig);
    this.provider.init();
  }

  public DatabaseProvider getDbProvider() {
    // A null provider means init has not run yet. On its first run the initializer does the whole
    // setup, including init on this instance, before this returns.
    if (this.provider == null) {
      DbBamLogInitializer initializer = new DbBamLogInitializer();
      initializer.initialize();
    }
    return provider;
  }

  private String loadResourceAsString(final String path) {
    try {
      try (InputStream sqlStream = this.getClass().getResourceAsStream(path)) {
        return new BufferedReader(
            new InputStreamReader(sqlStream, StandardCharsets.UTF_8))
            .lines().collect(Collectors.joining("\n"));
      }
    } catch (IOException e) {
      throw new BamLogException(e);
    }
  }
}
