/*
 * Writes process and step events as single info lines to the logger named
 * "X4-Profiling-Filesystem". Start and end of a process are logged in two layouts: top-level runs,
 * which have no parent in the callstack, and subprocesses, which also log the parent PID, the root
 * PID and the calling action id. Only the end of a step is logged; its start time is derived from
 * the end event itself, so no state is kept between calls.
 */
package de.lanritro.x4.plugins.profiler.fallback;

import de.lanritro.x4.core.api.profiling.ProcessProfiling;
import de.lanritro.x4.core.api.profiling.ProcessStepProfiling;
import de.lanritro.x4.core.api.profiling.beans.AfterExecution;
import de.lanritro.x4.core.api.profiling.beans.BeforeExecution;
import de.lanritro.x4.core.api.profiling.beans.ProcessProfilingCallstack;

import java.time.temporal.ChronoUnit;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Slf4jProcessProfilingFilesystem implements ProcessProfiling, ProcessStepProfiling {

	private static final Logger LOGGER = LoggerFactory.getLogger("X4-Profiling-Filesystem");

	@Override
	public void beforeProcessExecution(final BeforeExecution event) {
		// A missing parent marks a top-level run; otherwise the parent callstack supplies the
		// ParentPID and ActionID fields.
		final Optional<ProcessProfilingCallstack> parent = event.getCallstack().getParent();
		if (!parent.isPresent()) {
			LOGGER.info("[Start process]        PID: \"{}\" HostName: \"{}\" ProcessPath: \"{}\" StartTime: \"{}\"",
					event.getProcessInstanceId(),
					event.getHostName(),
					event.getCallstack().getProcessPath(),
					event.getTimestamp());
		} else {
			LOGGER.info(
					"[Start subprocess]     PID: \"{}\" ParentPID: \"{}\" RootPID: \"{}\" HostName: \"{}\" ActionID: \"{}\" ProcessPath: \"{}\" StartTime: \"{}\" ",
					event.getProcessInstanceId(),
					parent.get().getProcessInstanceId(),
					event.getRootProcessInstanceId(),
					event.getHostName(),
					parent.get().getActionId(),
					event.getCallstack().getProcessPath(),
					event.getTimestamp());
		}
	}

	@Override
	public void afterProcessExecution(final AfterExecution event) {
		final Optional<ProcessProfilingCallstack> parent = event.getCallstack().getParent();
		if (!parent.isPresent()) {
			LOGGER.info("[Finished process]     PID: \"{}\" Status: \"{}\" FinishedTime: \"{}\" TotalTime: \"{}\"ms",
					event.getProcessInstanceId(),
					event.getStatus(),
					event.getTimestamp(),
					event.getDuration());
		} else {
			LOGGER.info(
					"[Finished subprocess]  PID: \"{}\" ParentPID: \"{}\" RootPID: \"{}\" Status: \"{}\" FinishedTime: \"{}\" TotalTime: \"{}\"ms",
					event.getProcessInstanceId(),
					parent.get().getProcessInstanceId(),
					event.getRootProcessInstanceId(),
					event.getStatus(),
					event.getTimestamp(),
					event.getDuration());
		}
	}

	@Override
	public void beforeProcessStepExecution(final BeforeExecution event) {

	}

	@Override
	public void afterProcessStepExecution(final AfterExecution event) {
		// Line breaks in the display name are replaced by spaces so each step stays on one log
		// line.
		String displayName = event.getCallstack().getDisplayName().replace('\n', ' ').replace('\r', ' ');
		LOGGER.info("[Finished processstep] PID: \"{}\" ActionID: \"{}\" TechnicalName: \"{}\" StartTime: \"{}\" FinishedTime: \"{}\" Status: \"{}\" Duration: \"{}\"ms BytesOnPipe: \"{}\" DisplayName: \"{}",
				event.getProcessInstanceId(),
				event.getCallstack().getActionId(),
				event.getCallstack().getTechnicalName(),
				event.getTimestamp().minus(event.getDuration(), ChronoUnit.MILLIS),
				event.getTimestamp(),
				event.getStatus(),
				event.getDuration(),
				event.getBytesOnPipe(),
				displayName);
	}


}
