/*
 * At bootstrap, chooses the ProcessAnalysing that the lookup exposes, then reports this host's
 * still-running executions as crashes. A class scan decides the choice. Exactly one implementation
 * is installed as found. If none or several are found, the in-memory profiler is used instead, and
 * only when none are found is it seeded from the profiling log files. The crash check runs last
 * because it queries through the lookup, so it needs the implementation to be set first. Every
 * ProcessCrashObserver found by a second scan receives the detected crashes.
 */
package de.lanritro.x4.plugins.profiler;

import de.lanritro.x4.core.api.ServerInformation;
import de.lanritro.x4.core.api.profiling.ProcessStatus;
import de.lanritro.x4.plugins.profiler.api.ProcessAnalysing;
import de.lanritro.x4.plugins.profiler.api.ProcessAnalysingQueryBuilder;
import de.lanritro.x4.plugins.profiler.api.ProcessCrashObserver;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessAnalysingQuery;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessCrash;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessExecutions;
import de.lanritro.x4.plugins.profiler.fallback.FallbackProcessProfilingController;
import de.lanritro.x4.plugins.profiler.fallback.InMemoryProcessProfiler;
import de.lanritro.x4.server.bootstrap.BootstrapListenerAdapter;
import de.lanritro.x4.shared.classscanner.ClassesImplementingScanner;

import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessAnalysingPluginHost extends BootstrapListenerAdapter
{

	private static final String WARNING_MESSAGE = "In-memory process profiling will be used.";
	private static final Logger LOGGER = LoggerFactory.getLogger(ProcessAnalysingPluginHost.class);

	@Override
	public void initialize()
	{
		Set<ProcessAnalysing> processAnalysers = new ClassesImplementingScanner<>(ProcessAnalysing.class).load();

		// With no implementation on the classpath, the fallback profiler is enabled and filled
		// with executions rebuilt from the profiling logs. An empty list is used if those logs
		// give nothing.
		if (processAnalysers.isEmpty())
		{
			LOGGER.info("{}", WARNING_MESSAGE);
			ProcessAnalysingLookup.INSTANCE.setProcessAnalysing(InMemoryProcessProfiler.INSTANCE);
			InMemoryProcessProfiler.INSTANCE.setEnabled(true);
			InMemoryProcessProfiler.INSTANCE.setInitialData(new FallbackProcessProfilingController().getProcessExecutions()
					.map(ProcessExecutions::getProcessExectutions)
					.orElse(Collections.emptyList()));
		}
		else if (processAnalysers.size() > 1)
		{
			// With several implementations, the in-memory profiler is enabled but stays without
			// the log-derived initial data.
			LOGGER.error("Expected one profiler but found {}. Please check your deployment. {}", processAnalysers.size(), WARNING_MESSAGE);
			ProcessAnalysingLookup.INSTANCE.setProcessAnalysing(InMemoryProcessProfiler.INSTANCE);
			InMemoryProcessProfiler.INSTANCE.setEnabled(true);
		}
		else
		{
			processAnalysers.stream()
			.findFirst()
			.ifPresent(ProcessAnalysingLookup.INSTANCE::setProcessAnalysing);
		}

		// This must follow the branches above, because every branch leaves the lookup set before
		// it is queried here.
		handleProcessCrashs();
	}

	private void handleProcessCrashs()
	{
		//find all running process instances on this host. 
		//If there was a restart of the process engine or the host they will stay in running forever. Here we assume that those instances have been crashed.

		ProcessAnalysingQuery queryRunningProcessesForHost = new ProcessAnalysingQueryBuilder()
				.withHostName(ServerInformation.getHostName())
				.withProcessStatus(ProcessStatus.RUNNING)
				.build();

		// Each execution still marked RUNNING for this host becomes a crash, stamped with the
		// current time when it is mapped. The list is wrapped as unmodifiable because the same
		// instance is handed to every observer.
		List<ProcessCrash> detectedProcessCrashs = Collections.unmodifiableList(ProcessAnalysingLookup.INSTANCE.getProcessAnalysing()
				.getProcesses(queryRunningProcessesForHost)
				.getProcessExectutions()
				.stream()
				.map(e -> new ProcessCrash(e.getProcessInstanceId(), ZonedDateTime.now()))
				.collect(Collectors.toList()));

		// Observers are scanned and notified only when at least one crash was found.
		if (!detectedProcessCrashs.isEmpty())
		{
			new ClassesImplementingScanner<>(ProcessCrashObserver.class).load().forEach(e -> e.detectedProcessCrashs(detectedProcessCrashs));
		}

	}
}
