/*
 * Migrates the X4DB repository at x4dbPath to the target version. A single UpdateConfiguration
 * holding the path, version and JDBC settings is shared by a configuration migration and then a
 * project migration, each run through its update method. The success message prints after both
 * return. There is no error handling here, so any unchecked exception passes to the caller.
 */
package de.lanritro.x4.update.steps;

import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.database.X4ConfigurationMigration;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.x4db.X4ProjectMigration;

import java.nio.file.Path;

public class MigrateX4db implements Step{

  private Version targetUpdateVersion;
    private Path x4dbPath;
    private String jdbcUrl;
    private String jdbcUser;
    private String jdbcUserPassword;

    
    public MigrateX4db(Path x4dbPath, Version targetUpdateVersion, String jdbcUrl, String jdbcUser, String jdbcUserPassword) {
      this.x4dbPath = x4dbPath;
      this.targetUpdateVersion = targetUpdateVersion;
      this.jdbcUrl = jdbcUrl;
      this.jdbcUser = jdbcUser;
      this.jdbcUserPassword = jdbcUserPassword;
    }


    @Override
    public void execute() {
      UpdateConfiguration updateConfiguration = new UpdateConfiguration.Builder(x4dbPath, targetUpdateVersion).withJdbcUrl(jdbcUrl).withJdbcUser(jdbcUser).withJdbcPassword(jdbcUserPassword).build();

      // The configuration migration runs before the project migration, on the same configuration
      // object.
      new X4ConfigurationMigration(updateConfiguration).update();
      new X4ProjectMigration(updateConfiguration).update();
      
      System.out.println("Successfully migrate  " +x4dbPath.toString() + " to the current version " + targetUpdateVersion);
      System.out.println("");
    }
}
