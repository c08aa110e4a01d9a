/*
 * Creates or updates an H2 database for the running software version by building a silent update
 * configuration and passing it to SQLStatementExecutor, so no backup or user prompts appear.
 */
package de.lanritro.x4.server.migration.sql;

import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;

public class CreateH2DB {

    public static void main(String[] args) {

        // args[0] is the base directory, and the H2 files go under SQL/H2DB with the current
        // version string in their name.
        UpdateConfiguration configuration = new UpdateConfiguration.Builder(args[0] + "/X4DB",
                Version.getCurrentVersion())
                        .withJdbcUrl("jdbc:h2:" + args[0] + "/SQL/H2DB/x4-" + Version.getCurrentVersion().toVersionString())
                        .withJdbcUser("sa")
                        .withJdbcPassword("sa")
                        .toBeSilent(true).build();

        SQLStatementExecutor installer = new SQLStatementExecutor();
        installer.installOrUpdate(configuration);
    }
}
