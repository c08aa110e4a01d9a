/*
 * Reports a process instance and each of its steps to the profiling service as before and after
 * pairs. Each before call builds an event with a fresh id, the current time, the host name and the
 * input size. It sends that event and keeps it so the matching after call can refer back to it.
 * Only one pending process event and one pending step event are held, so each before call must be
 * followed by its after call.
 */
package de.lanritro.integration.engine;

import de.lanritro.integration.engine.debug.impl.ProcessCallstack;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.x4.core.api.ServerInformation;
import de.lanritro.x4.core.api.profiling.AfterExecutionBuilder;
import de.lanritro.x4.core.api.profiling.ProcessStatus;
import de.lanritro.x4.core.api.profiling.beans.AfterExecution;
import de.lanritro.x4.core.api.profiling.beans.BeforeExecution;
import de.lanritro.x4.core.api.profiling.beans.ProcessProfilingCallstack;
import de.lanritro.x4.core.profiling.ProcessProfilingServiceLegacyAdapter;
import de.lanritro.x4.core.profiling.ProcessProfilingServiceLookup;

import java.time.ZonedDateTime;
import java.util.UUID;

/**
 * Sends the before and after events of a process instance and of its steps to the profiling
 * service.
 */
class ProcessProfilingEvents {

	/**
	 * Read once when the class is loaded and shared by every event.
	 */
	private static final String HOST_NAME = ServerInformation.getHostName();

	private final ProcessCallstack<X4Document> callstack;
	private final ProcessProfilingServiceLegacyAdapter service = ProcessProfilingServiceLookup.getProcessProfilingService();
	private BeforeExecution process;
	/**
	 * Holds the pending step event; afterStep pairs with whichever beforeStep ran last.
	 */
	private BeforeExecution step;

	ProcessProfilingEvents(ProcessCallstack<X4Document> callstack) {
		this.callstack = callstack;
	}

	void beforeProcess(X4Document input) {
		process = before(frame(callstack, "engine", callstack.getProcessPath().toX4dbPathString(),
				callstack.getProcessPath().getFileName()), input);
		service.notifyBeforeProcessExecutionProfilers(process);
	}

	void afterProcess(int status, X4Document result, Throwable exception) {
		service.notifyAfterProcessExecutionProfilers(after(process, status, result, exception));
	}

	void beforeStep(ProcessModel.Action action, X4Document input) {
		// Steps are labelled by the action's module, name and label, while the process frame uses
		// "engine", its path and its file name.
		step = before(frame(callstack, action.module, action.name, action.label), input);
		service.notifyBeforeProcessStepExecutionProfilers(step);
	}

	void afterStep(int status, X4Document result, Throwable exception) {
		service.notifyAfterProcessStepExecutionProfilers(after(step, status, result, exception));
	}

	private static BeforeExecution before(ProcessProfilingCallstack frame, X4Document input) {
		// The size is the input's full byte length, or 0 when there is no input.
		return new BeforeExecution(UUID.randomUUID(), frame, ZonedDateTime.now(), HOST_NAME, ProcessStatus.RUNNING,
				input == null ? 0 : input.getAsByteArray().length);
	}

	private static AfterExecution after(BeforeExecution before, int status,
			X4Document result, Throwable exception) {
		// The status decides the outcome: -1 becomes ERROR, while 0 or 1 becomes FINISHED.
		return new AfterExecutionBuilder().forBeforeExecution(before)
				.withStatusCode(status)
				.withException(exception)
				.withResultDocument(result)
				.withProcessStatus(status < 0 ? ProcessStatus.ERROR : ProcessStatus.FINISHED)
				.build();
	}

	/**
	 * The frame of the process instance at its current action, with the frames of its callers as
	 * parents.
	 */
	private static ProcessProfilingCallstack frame(ProcessCallstack<X4Document> callstack, String moduleName,
			String technicalName, String displayName) {
		// Recurses through the parent callstacks, turning each into an engine frame named by its
		// path; the chain ends with null at the callstack that has no parent.
		return ProcessProfilingCallstack.builder()
				.withProcessInstanceId(callstack.getProcessInstanceId())
				.withProcessPath(callstack.getProcessPath().toX4dbPathString())
				.withActionId(callstack.getActionId())
				.withDocumentSize(callstack.getDocumentOnPipe().map(d -> d.getAsByteArray().length).orElse(0))
				.withModuleName(moduleName)
				.withTechnicalName(technicalName)
				.withDisplayName(displayName)
				.withParent(callstack.getParent().map(p -> frame(p, "engine", p.getProcessPath().toX4dbPathString(),
						p.getProcessPath().getFileName())).orElse(null))
				.build();
	}
}
