/*
 * Repository exception for a process that cannot be found, keeping the process value so callers
 * can read it back.
 */
package de.lanritro.x4.server.exceptions;

public class ProcessNotFoundException extends RepositoryException {
	private static final long serialVersionUID = -3523578662784670120L;

	final private String process;

	public ProcessNotFoundException(final String process) {
		// The message embeds the value as given, so a null process reads "Process not found:
		// null".
		super("Process not found: " + process);
		this.process = process;
	}

	public String getProcess() {
		return process;
	}
}
