package de.lanritro.integration.logging.integrated;

import de.lanritro.integration.logging.integrated.savepoints.IntegratedSavepoints;
import de.lanritro.integration.logging.integrated.savepoints.Savepoint;
import de.lanritro.integration.logging.integrated.savepoints.SavepointId;
import de.lanritro.integration.logging.integrated.savepoints.SavepointInfo;
import de.lanritro.integration.logging.integrated.savepoints.X4BAMSavepoints;

import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The integrated log of the server: here, its savepoints.
 */
public class Log {

	private static final IntegratedSavepoints SAVEPOINTS = new X4BAMSavepoints();

	private Log() {
	}

	/**
	 * Savepoints are kept only where a data source for them is bound.
	 */
	public static boolean hasSavepointStore() {
		try {
			return new InitialContext().lookup(X4BAMSavepoints.SAVEPOINT_DATASOURCE_JNDI_NAME) != null;
		} catch (NamingException e) {
			return false;
		}
	}

	public static SavepointId storeSavepoint(Savepoint savepoint) {
		return SAVEPOINTS.store(savepoint);
	}

	public static List<SavepointInfo> listAllSavepoints() {
		return SAVEPOINTS.listAll();
	}

	/**
	 * Null when there is no savepoint with this id.
	 */
	public static Savepoint retrieveSavepoint(SavepointId id) {
		return SAVEPOINTS.retrieve(id);
	}

	public static void removeSavepoint(SavepointId id) {
		SAVEPOINTS.remove(id);
	}
}
