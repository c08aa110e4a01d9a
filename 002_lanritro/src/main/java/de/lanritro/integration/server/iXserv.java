package de.lanritro.integration.server;

import de.lanritro.integration.engine.X4engine;
import de.lanritro.integration.engine.X4engineFactory;
import de.lanritro.integration.engine.debug.impl.ProcessCallstack;
import de.lanritro.integration.logging.integrated.Log;
import de.lanritro.integration.logging.integrated.savepoints.Savepoint;
import de.lanritro.integration.logging.integrated.savepoints.SavepointId;
import de.lanritro.integration.util.x4documents.X4Document;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The kernel of the server as the process engine sees it: the process instances that run now.
 */
public class iXserv {

	public static final iXserv INSTANCE = new iXserv();

	/** The running process instances by id; a process puts itself here while it runs. */
	public final Map<UUID, X4engineRuntime> runningProcesses = new ConcurrentHashMap<>();

	private iXserv() {
	}

	/**
	 * The process ends before its next action.
	 *
	 * @throws IllegalArgumentException if no process with this id runs
	 */
	public void stopWorkflow(UUID processInstanceId) {
		find(processInstanceId).engine.stop();
	}

	/**
	 * As stopWorkflow, and what the process waits for is interrupted.
	 *
	 * @throws IllegalArgumentException if no process with this id runs
	 */
	public void terminateProcess(UUID processInstanceId) {
		find(processInstanceId).engine.terminate();
	}

	/**
	 * Runs the process of the savepoint on, from its saved action, on a thread of its own; the
	 * savepoint is removed.
	 *
	 * @throws IllegalArgumentException if there is no savepoint with this id
	 */
	public void resumeWorkflowAsyncBySavepointId(String savepointId) {
		Savepoint savepoint = Log.retrieveSavepoint(new SavepointId(savepointId));
		if (savepoint == null) {
			throw new IllegalArgumentException("No savepoint " + savepointId);
		}
		X4engine engine;
		try {
			engine = X4engineFactory.createProcessInstance(savepoint);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Log.removeSavepoint(savepoint.getId());
		new Thread(engine::execute, "savepoint " + savepointId).start();
	}

	private X4engineRuntime find(UUID processInstanceId) {
		X4engineRuntime runtime = runningProcesses.get(processInstanceId);
		if (runtime == null) {
			throw new IllegalArgumentException("No process instance " + processInstanceId + " is running");
		}
		return runtime;
	}

	/**
	 * A running process instance.
	 */
	public static class X4engineRuntime {

		private final X4engine engine;
		private final Date startedAt = new Date();

		public X4engineRuntime(X4engine engine) {
			this.engine = engine;
		}

		public UUID getId() {
			return engine.getEngineContext().getId();
		}

		public String getRepository() {
			return engine.getProcessPath().getRepository();
		}

		public String getProjectName() {
			return engine.getProcessPath().getProject();
		}

		/** Inside the project, as Processes/name.wrf. */
		public String getProcessPath() {
			return engine.getProcessPath().toProjectPathString();
		}

		public Date getStartedAt() {
			return startedAt;
		}

		public ProcessCallstack<X4Document> getProcessCallstack() {
			return engine.getProcessCallstack();
		}
	}
}
