/*
 * Scopes a transaction on a given connection. It records the connection's auto-commit setting and
 * may override it. On close it rolls back uncommitted work when auto-commit is off, then restores
 * the recorded setting.
 */
package de.lanritro.x4.shared.database;

import java.sql.Connection;
import java.sql.SQLException;

public class RollbackHandler implements AutoCloseable {
    private Connection connection;
    private boolean committed;
    private boolean autoCommitMode;
    private boolean rolledBack;

    public RollbackHandler(Connection connection, boolean autoCommit) throws SQLException {
        this.connection = connection;
        autoCommitMode = connection.getAutoCommit();

        this.connection.setAutoCommit(autoCommit);
    }

    public RollbackHandler(Connection connection) throws SQLException {
        this.connection = connection;
        autoCommitMode = connection.getAutoCommit();
    }

    /**
     * Ignored after rollback, so a rollback followed by commit leaves the work rolled back.
     */
    public void commit() throws SQLException {
        if (!rolledBack) {
            connection.commit();
            committed = true;
        }
    }

    public void rollback() throws SQLException {
        connection.rollback();
        committed = false;
        rolledBack = true;
    }

    /**
     * Once commit has succeeded, close no longer rolls back; the finally restores the recorded
     * auto-commit setting even if the rollback throws.
     */
    @Override
    public void close() throws SQLException {
        try {
            if (!committed && !rolledBack && !connection.getAutoCommit())
                connection.rollback();
        } finally {
            connection.setAutoCommit(autoCommitMode);
        }
    }

}
