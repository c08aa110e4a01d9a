package de.lanritro.integration.engine;

/**
 * Processes run here without a transaction manager, so a process gets no transaction to join.
 */
public class UserTransactionFactory {

	public Object createUserTransaction() {
		return null;
	}
}
