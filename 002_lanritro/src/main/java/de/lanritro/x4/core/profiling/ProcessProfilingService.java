/*
 * Delivers process and process-step execution events to registered profiling listeners on one
 * background writer thread. Notify methods wrap each event in a task and put it on a bounded
 * queue. start creates a single-thread executor that takes and runs one task at a time, and
 * shutdown stops it. Each task first checks the profiling configuration of the project, matched by
 * the repository and project taken from the process path. start must run before any notify method,
 * because configuration is only set there.
 */
package de.lanritro.x4.core.profiling;

import de.lanritro.x4.core.api.config.ConfigurationEntry;
import de.lanritro.x4.core.api.config.SystemConfigurations;
import de.lanritro.x4.core.api.profiling.FilterType;
import de.lanritro.x4.core.api.profiling.ProcessProfiling;
import de.lanritro.x4.core.api.profiling.ProcessStepProfiling;
import de.lanritro.x4.core.api.profiling.Profiling;
import de.lanritro.x4.core.api.profiling.ProfilingProcess;
import de.lanritro.x4.core.api.profiling.beans.AfterExecution;
import de.lanritro.x4.core.api.profiling.beans.BeforeExecution;
import de.lanritro.x4.core.api.profiling.beans.ProcessProfilingCallstack;
import de.lanritro.x4.core.api.profiling.config.ProfilerConfiguration;
import de.lanritro.x4.core.config.ConfigurationPluginHost;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessProfilingService implements ProcessProfilingServiceLegacyAdapter {

	private static final Logger LOGGER = LoggerFactory.getLogger(ProcessProfilingService.class);

	private Set<ProcessProfiling> processProfilers = new HashSet<>();

	private Set<ProcessStepProfiling> processStepProfilers = new HashSet<>();

	/**
	 * Null while stopped; holds the executor while the writer runs, so start and shutdown can
	 * switch it atomically.
	 */
	private AtomicReference<ExecutorService> profilingWriterThread = new AtomicReference<>();

	private AtomicReference<ProfilerConfiguration> configuration = new AtomicReference<>();

	/**
	 * Bounded to 524288 tasks; put blocks the notifying thread while the queue is full.
	 */
	private LinkedBlockingDeque<Runnable> eventQueue = new LinkedBlockingDeque<>(512 * 1024);

	public void start() {
		configuration.set(SystemConfigurations.getSystemConfiguration(ProfilerConfiguration.class));
		// The loop is submitted only when profiling is active and no executor is set yet, so a
		// second start submits no second loop.
		if (Boolean.TRUE.equals(configuration.get().isActive())
				&& profilingWriterThread.compareAndSet(null, Executors.newSingleThreadExecutor())) {
			profilingWriterThread.get().submit((Runnable) this::waitAndExecute);
		}
		if (!Boolean.TRUE.equals(configuration.get().isActive())) {
			LOGGER.info("Process Profiling is turned off");
		}
	}

	public void shutdown() {
		// Clearing the reference first keeps waitAndExecute from rescheduling itself; shutdownNow
		// interrupts the pending take.
		ExecutorService service = profilingWriterThread.getAndSet(null);
		if (service != null) {
			service.shutdownNow();
		}
	}

	public void registerProcessProfiling(Set<ProcessProfiling> processProfilers) {
		this.processProfilers.addAll(processProfilers);
	}


	public void registerProcessStepProfiling(Set<ProcessStepProfiling> processStepProfilers) {
		this.processStepProfilers.addAll(processStepProfilers);
	}

	public void notifyBeforeProcessExecutionProfilers(BeforeExecution event) {
		if(Boolean.TRUE.equals(configuration.get().isActive())) {
			try {
				// Only a task is queued here; the listeners run later on the writer thread. If put
				// is interrupted, the event is dropped and the interrupt flag is restored.
				eventQueue.put((Runnable) () -> callProfilers(processProfilers, event, BeforeExecution::getCallstack, ProcessProfiling::beforeProcessExecution));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		
	}

	public void notifyAfterProcessExecutionProfilers(AfterExecution event) {
		if(Boolean.TRUE.equals(configuration.get().isActive())) {
			try {
				eventQueue.put((Runnable) () -> callProfilers(processProfilers, event, AfterExecution::getCallstack, ProcessProfiling::afterProcessExecution));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		
	}

	public void notifyBeforeProcessStepExecutionProfilers(BeforeExecution event) {
		if(Boolean.TRUE.equals(configuration.get().isActive())) {
			try {
				eventQueue.put((Runnable) () -> callProfilers(processStepProfilers, event, BeforeExecution::getCallstack, ProcessStepProfiling::beforeProcessStepExecution));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		
	}

	public void notifyAfterProcessStepExecutionProfilers(AfterExecution event) {
		if(Boolean.TRUE.equals(configuration.get().isActive())) {
			try {
				eventQueue.put((Runnable) () -> callProfilers(processStepProfilers, event, AfterExecution::getCallstack, ProcessStepProfiling::afterProcessStepExecution));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		
	}

	/**
	 * The configuration check runs once per event. A listener's exception is logged and the
	 * remaining listeners are still called. The callstack function extracts the callstack from
	 * either event type.
	 */
	private <T, L> void callProfilers(Set<L> listeners, T event, Function<T, ProcessProfilingCallstack> callstack, BiConsumer<L, T> consumer) {
		if(isProfilingActiveForExecutedProcess(callstack.apply(event))) {
			for (L processProfiler : listeners) {
				try {
					consumer.accept(processProfiler, event);
				} catch (Exception e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Each task handles one queued event and then schedules the next, so the executor runs one
	 * event per task. An exception from the event still reaches the finally block, so draining
	 * continues.
	 */
	private void waitAndExecute() {
		try {
			try {
				eventQueue.take().run();
			}finally {
				// re-schedule itself so the single writer thread keeps draining the queue
				ExecutorService writer = profilingWriterThread.get();
				if (writer != null) {
					writer.execute(this::waitAndExecute);
				}
			}
		} catch (InterruptedException e) {
			// Reached when shutdownNow interrupts the take; by then the reference is null, so
			// nothing is rescheduled.
			Thread.currentThread().interrupt();
		}
	}

	private boolean isProfilingActiveForExecutedProcess(ProcessProfilingCallstack processCallStack) {

		String projectName = getExecutedProjectName(processCallStack);

		String repositoryName = getExecutedRepositoryName(processCallStack);

		Optional<ConfigurationEntry<Profiling>> configProfilingOpt = getProfilingConfiguration(projectName, repositoryName);

		// With no entry for the repository and project, the event is profiled. Otherwise the entry
		// must be active and either list no processes, or use exclude with no listed prefix
		// matching, or use include with one matching. For example, include with process a/b
		// profiles repo/proj/a/b/c.wrf but not repo/proj/a/bc.wrf.
		return !configProfilingOpt.isPresent() ||
				isProfilingConfigActive(configProfilingOpt.get()) &&
						(
								isEmptyProcessList(configProfilingOpt.get()) ||
										isProfilingConfigWithFilterType(configProfilingOpt.get(), FilterType.exclude) &&
												processIsNotExcluded(configProfilingOpt.get(), processCallStack) ||
										isProfilingConfigWithFilterType(configProfilingOpt.get(), FilterType.include) &&
												processIsIncluded(configProfilingOpt.get(), processCallStack)
						);

	}

	private String getExecutedProjectName(ProcessProfilingCallstack processCallStack) {
		// The second name element of the process path is the project, proj in repo/proj/a/b.wrf. A
		// leading slash is not a name element, so /repo/proj/... gives the same result. Fewer than
		// two elements make subpath throw.
		return Paths.get(processCallStack.getProcessPath()).subpath(1, 2).toString();
	}

	private String getExecutedRepositoryName(ProcessProfilingCallstack processCallStack) {
		// The first name element is the repository, repo in that example.
		return Paths.get(processCallStack.getProcessPath()).subpath(0, 1).toString();
	}

	private Optional<ConfigurationEntry<Profiling>> getProfilingConfiguration(String projectName, String repositoryName) {
		// The first entry whose project and repository names both match is used.
		return ConfigurationPluginHost.INSTANCE.getConfigurationManager(Profiling.class)
				.getConfigurations()
				.stream()
				.filter(c -> c.getProjectName().equals(projectName) && c.getRepositoryName().equals(repositoryName))
				.findFirst();
	}

	private boolean isProfilingConfigWithFilterType(ConfigurationEntry<Profiling> configProfilingEntry, FilterType filter) {
		return configProfilingEntry.getConfiguration().getProcesses().getFilterType() == filter;
	}

	private boolean isProfilingConfigActive(ConfigurationEntry<Profiling> profilingEntry) {
		return profilingEntry.getConfiguration().getActive();
	}

	private boolean isEmptyProcessList(ConfigurationEntry<Profiling> profilingEntry) {
		return profilingEntry.getConfiguration().getProcesses().getProcess().isEmpty();
	}

	private boolean processIsNotExcluded(ConfigurationEntry<Profiling> configProfilingEntry, ProcessProfilingCallstack callStack) {
		String processExecutionPath = callStack.getProcessPath();
		return configProfilingEntry.getConfiguration().getProcesses().getProcess()
				.stream()
				.noneMatch(profiledProcess -> isProcessProfiled(profiledProcess, processExecutionPath));
	}

	private boolean processIsIncluded(ConfigurationEntry<Profiling> configProfilingEntry, ProcessProfilingCallstack callStack) {
		String processExecutionPath = callStack.getProcessPath();
		return configProfilingEntry.getConfiguration().getProcesses().getProcess()
				.stream()
				.anyMatch(profiledProcess -> isProcessProfiled(profiledProcess, processExecutionPath));
	}

	private boolean isProcessProfiled(ProfilingProcess profiledProcess, String processExecutionPath) {
		Path processPath = Paths.get(processExecutionPath);
		// Drops the repository and project elements; startsWith compares whole name elements, not
		// characters. The path needs at least three elements.
		Path relativeExecutedProcessPath = processPath.subpath(2, processPath.getNameCount());
		return relativeExecutedProcessPath.startsWith(profiledProcess.getPath());
	}
}
