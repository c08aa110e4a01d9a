/*
 * Holds the single DatabaseProvider used by the profiling code to get connections. init builds a
 * connection config from the profiling configuration and initializes a new provider, replacing any
 * earlier one.
 */
package de.lanritro.x4.plugins.sqlprofiling.database.access;

import de.lanritro.x4.plugins.sqlprofiling.database.config.DbProfilingInitializer;
import de.lanritro.x4.plugins.sqlprofiling.database.config.SqlProfilingConfiguration;
import de.lanritro.x4.shared.database.DatabaseConnectionConfig;
import de.lanritro.x4.shared.database.DatabaseProvider;

public class DatabaseProviderHolder {
  public static final DatabaseProviderHolder INSTANCE = new DatabaseProviderHolder();
  private DatabaseProvider provider;

  private DatabaseProviderHolder() {

  }

  public void init(SqlProfilingConfiguration sqlProfilingConfiguration) {
    DatabaseConnectionConfig dbConfig = new DatabaseConnectionConfig();
    dbConfig.setConnectionString(sqlProfilingConfiguration.getConnectionString());
    dbConfig.setPassword(sqlProfilingConfiguration.getPassword());
    dbConfig.setUserName(sqlProfilingConfiguration.getUserName());
    provider = new DatabaseProvider(dbConfig);
    provider.init();
  }

  public DatabaseProvider getDbProvider() {
    // With no provider yet, DbProfilingInitializer runs first. The field is read only after that,
    // so the result is whatever provider that run has left set.
    if (provider == null) {
      DbProfilingInitializer initializer = new DbProfilingInitializer();
      initializer.initialize();
    }
    return provider;
  }
}
