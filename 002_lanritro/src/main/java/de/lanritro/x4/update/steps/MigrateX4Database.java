/*
 * Runs the SQL migration of the X4 database to the target version. It builds an
 * UpdateConfiguration from the version and the JDBC settings only, with no X4DB path, and passes
 * it to SQLStatementExecutor.installOrUpdate. The success message prints only when that call
 * returns true; a false result prints nothing and does not stop the update.
 */
package de.lanritro.x4.update.steps;

import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.sql.SQLStatementExecutor;

public class MigrateX4Database implements Step {

  private Version targetUpdateVersion;

  private String jdbcUrl;

  private String jdbcUser;

  private String jdbcUserPassword;

  public MigrateX4Database(String jdbcUrl, String jdbcUser, String jdbcUserPassword, Version targetUpdateVersion) {
    this.jdbcUrl = jdbcUrl;
    this.jdbcUser = jdbcUser;
    this.jdbcUserPassword = jdbcUserPassword;
    this.targetUpdateVersion = targetUpdateVersion;
  }

  @Override
  public void execute() {
    // This Builder takes only the version, unlike the file-based steps, which also pass an X4DB
    // path.
    UpdateConfiguration updateConfiguration = new UpdateConfiguration.Builder(targetUpdateVersion).withJdbcUrl(jdbcUrl).withJdbcUser(jdbcUser).withJdbcPassword(jdbcUserPassword).build();
    SQLStatementExecutor installer = new SQLStatementExecutor();
    boolean runSuccesfully = installer.installOrUpdate(updateConfiguration);
    if (runSuccesfully) {
      System.out.println("Successfully migrate X4 database to the current version " + targetUpdateVersion);
      System.out.println("");
    }
  }

}
