package de.lanritro.x4.shared.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Meant for try-with-resources. Unless commit() ran, close() rolls back, then always restores the
 * auto-commit mode captured at construction.
 */
public class RollbackHandler implements AutoCloseable {

	private Connection connection;
	private boolean committed, autoCommitMode;

	/**
	 * Create a rollback handler to automatically handle transaction rollback. The previous auto commit mode is restored
	 * when the handler is closed.
	 * @param connection connection to handle.
	 * @param autoCommit new autocommit value.
	 * @throws SQLException if database access error occurs.
	 */
	public RollbackHandler(Connection connection, boolean autoCommit) throws SQLException {
		this.connection = connection;
		// Read before the change so close() can restore the original mode.
		this.autoCommitMode = connection.getAutoCommit();
		this.connection.setAutoCommit(autoCommit);
	}

	/**
	 * Create a rollback handler without changing auto commit mode.
	 * @param connection to put rollback handler.
	 * @throws SQLException if a database access error occurs.
	 */
	public RollbackHandler(Connection connection) throws SQLException {
		this.connection = connection;
		this.autoCommitMode = connection.getAutoCommit();
	}

	/**
	 * Commit the current transaction.
	 * @throws SQLException if a database access error occurs.
	 */
	public void commit() throws SQLException {
		this.connection.commit();
		// Set only after commit succeeds, so a failed commit still rolls back on close.
		this.committed = true;
	}

	@Override
	public void close() throws Exception {
		try {
			if (!this.committed && !this.connection.getAutoCommit()) {
				this.connection.rollback();
			}
		} finally {
			this.connection.setAutoCommit(this.autoCommitMode);
		}
	}

}
