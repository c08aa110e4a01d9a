package de.lanritro.integration.engine.debug.impl;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import java.util.Optional;
import java.util.UUID;

/**
 * Where a process instance stands: its process, the action it runs and the document on its pipe,
 * with the frame of the process that called it as parent.
 */
public class ProcessCallstack<T> {

	private final UUID processInstanceId;
	private final RepositoryPath processPath;
	private final ProcessCallstack<T> parent;
	private volatile int actionId;
	private volatile T documentOnPipe;

	public ProcessCallstack(UUID processInstanceId, RepositoryPath processPath, ProcessCallstack<T> parent) {
		this.processInstanceId = processInstanceId;
		this.processPath = processPath;
		this.parent = parent;
	}

	public void moveTo(int actionId, T documentOnPipe) {
		this.actionId = actionId;
		this.documentOnPipe = documentOnPipe;
	}

	public UUID getProcessInstanceId() {
		return processInstanceId;
	}

	public RepositoryPath getProcessPath() {
		return processPath;
	}

	public int getActionId() {
		return actionId;
	}

	public Optional<T> getDocumentOnPipe() {
		return Optional.ofNullable(documentOnPipe);
	}

	/**
	 * Processes run here without a debugger.
	 */
	public boolean isDebugMode() {
		return false;
	}

	public Optional<ProcessCallstack<T>> getParent() {
		return Optional.ofNullable(parent);
	}
}
