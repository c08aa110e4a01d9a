/*
 * Logs profiling events as single info lines to a dedicated profiling logger, serving as both
 * process and step listener. A callstack without a parent marks a root process, which is logged
 * with its PID. Any other process is logged as a subprocess with its own ID and the root's PID.
 */
package de.lanritro.x4.core.profiling;

import de.lanritro.x4.core.api.profiling.ProcessProfiling;
import de.lanritro.x4.core.api.profiling.ProcessStepProfiling;
import de.lanritro.x4.core.api.profiling.beans.AfterExecution;
import de.lanritro.x4.core.api.profiling.beans.BeforeExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Slf4jProcessProfiling implements ProcessProfiling, ProcessStepProfiling {
	
	private static final Logger LOGGER = LoggerFactory.getLogger("X4-Profiling");
	
	@Override
	public void beforeProcessExecution(BeforeExecution event) {
		if(!event.getCallstack().getParent().isPresent()) {
			LOGGER.info("Starting process \"{}\" with PID {}", event.getCallstack().getProcessPath(), event.getProcessInstanceId());
		}else {
			LOGGER.info("Starting subprocess \"{}\" with ID {} for PID {}", event.getCallstack().getProcessPath(), event.getProcessInstanceId(), event.getRootProcessInstanceId());
		}
	}

	@Override
	public void afterProcessExecution(AfterExecution event) {
		if(!event.getCallstack().getParent().isPresent()) {
			LOGGER.info("Process \"{}\" with PID {} finished, with debug mode {}, with status {} after {}ms", event.getCallstack().getProcessPath(), event.getProcessInstanceId(), event.isDebugMode(), event.getStatus(), event.getDuration());
		}else {
			LOGGER.info("Subprocess \"{}\" with ID {} for PID {} finished, with debug mode {}, with status {} after {}ms", event.getCallstack().getProcessPath(), event.getProcessInstanceId(), event.getRootProcessInstanceId(), event.isDebugMode(), event.getStatus(), event.getDuration());
		}
	}

	/**
	 * Step starts are not logged; only finished steps are.
	 */
	@Override
	public void beforeProcessStepExecution(BeforeExecution event) {

	}

	@Override
	public void afterProcessStepExecution(AfterExecution event) {
		String displayName = 
					event.getCallstack().getDisplayName().replace('\n', ' ').replace('\r', ' ');
		// Steps are logged under the root process instance ID, not the ID of the process that ran
		// the step.
		LOGGER.info("Process \"{}\" with PID {} finished element \"{}\" with ID {}, with debug mode {}, with status {} after {}ms", event.getCallstack().getProcessPath(), event.getRootProcessInstanceId(), displayName, event.getCallstack().getActionId(), event.isDebugMode(), event.getStatus(), event.getDuration());

	}
}
