/*
 * Rebuilds process execution records from the profiler's text log files in the server's log
 * directory, for use when no profiler implementation is deployed. The matching files are read in
 * order of their rotation suffix, highest first. Every line passes through one shared map keyed by
 * process instance id. Start lines create entries, finish lines complete them, and step lines
 * append steps, so a later line can only act on an entry an earlier line created. Lines that fail
 * to parse are skipped with a warning, and I/O errors are logged, so a result is returned even
 * when nothing could be read.
 */
package de.lanritro.x4.plugins.profiler.fallback;

import com.google.common.annotations.VisibleForTesting;

import de.lanritro.x4.core.api.X4Directories;
import de.lanritro.x4.core.api.profiling.ProcessStatus;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessExecutions;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessInformation;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessReference;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessStep;
import de.lanritro.x4.plugins.profiler.api.beans.TimeMeasurement;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FallbackProcessProfilingController
{
	private static final Logger LOGGER = LoggerFactory.getLogger(FallbackProcessProfilingController.class);

	/**
	 * A line's kind is chosen by which of these markers it contains. Each marker is tested
	 * separately, so one line could take more than one branch.
	 */
	private static final String STARTING_PROCESS = "[Start process]";
	private static final String STARTING_SUBPROCESS = "[Start subprocess]";
	private static final String FINISHED_PROCESS = "[Finished process]";
	private static final String FINISHED_SUBPROCESS = "[Finished subprocess]";
	private static final String FINISHED_PROCESSSTEP = "[Finished processstep]";

	/**
	 * Most field values are read as the text between one of these prefixes and the next quotation
	 * mark. For example, StartTime: "..." yields the text inside the quotes.
	 */
	private static final String HOSTNAME = "HostName: \"";
	private static final String DISPLAYNAME = "DisplayName: \"";
	private static final String TECHNICALNAME = "TechnicalName: \"";
	private static final String PID = "PID: \"";
	private static final String PARENTPID = "ParentPID: \"";
	private static final String ROOTPID = "RootPID: \"";
	private static final String ACTIONID = "ActionID: \"";
	private static final String PROCESSPATH = "ProcessPath: \"";
	private static final String STARTTIME = "StartTime: \"";
	private static final String FINISHEDTIME = "FinishedTime: \"";
	private static final String TOTALTIME = "TotalTime: \"";
	private static final String STATUS = "Status: \"";
	private static final String DURATION = "Duration: \"";
	private static final String BYTESONPIPE = "BytesOnPipe: \"";
	private static final String QUOTATION = "\"";

	public Optional<ProcessExecutions> getProcessExecutions()
	{
		X4Directories x4Dir = new X4Directories();
		// The log directory is resolved under the home directory given by X4Directories.
		Path wildflyLogDir = x4Dir.getHomeDirectory().resolve("wildfly/standalone/log");

		return searchAndReadProfilingLogs(wildflyLogDir);
	}

	@VisibleForTesting
	protected Optional<ProcessExecutions> searchAndReadProfilingLogs(Path logDir)
	{
		// One map is shared across all files, so an entry started in one file can be finished or
		// extended by lines in a later file.
		Map<UUID, ProcessInformation> processInformationMap = new HashMap<>();

		// Only direct entries whose name starts with profiling.log are read, in descending order
		// of their numeric rotation suffix. For example, profiling.log.10 is read before
		// profiling.log.9, and both before profiling.log.
		try (Stream<Path> logs = Files.walk(logDir, 1).sorted(this::descandingLogFile).filter(p -> p.getFileName().toString().startsWith("profiling.log")))
		{
			logs.forEach(p -> readProfilingLog(p, processInformationMap));
		}
		catch (IOException e)
		{
			LOGGER.error(e.getMessage(), e);
		}

		ProcessExecutions processExecutions = new ProcessExecutions();
		processExecutions.setProcessExectutions(processInformationMap.values().stream().collect(Collectors.toList()));

		// The Optional is always present. A missing directory or a failed walk still yields an
		// empty list, not an empty Optional.
		return Optional.of(processExecutions);
	}

	/**
	 * Swaps the arguments to sort in descending order. Files with equal index, such as two names
	 * without a numeric suffix, fall back to reverse file-name order. For example, profiling.log.2
	 * (index 2) sorts before profiling.log (index -1).
	 */
	private int descandingLogFile(Path first, Path second)
	{
		int byIndex = Long.compare(rotationIndex(second), rotationIndex(first));
		return byIndex != 0 ? byIndex : second.getFileName().compareTo(first.getFileName());
	}

	/**
	 * Names without a purely numeric suffix after "profiling.log." get -1, so they sort after
	 * every rotated file. The limit of 18 digits keeps the number inside long range, so parseLong
	 * cannot overflow.
	 */
	private long rotationIndex(Path path)
	{
		String suffix = StringUtils.substringAfter(path.getFileName().toString(), "profiling.log.");
		return StringUtils.isNumeric(suffix) && suffix.length() < 19 ? Long.parseLong(suffix) : -1L;
	}

	/**
	 * Each line is parsed on its own. A RuntimeException from a missing field, bad UUID, number or
	 * date drops only that line, and the rest of the file is still read.
	 */
	private void readProfilingLog(Path path, Map<UUID, ProcessInformation> processInformationMap)
	{
		try (Stream<String> lines = Files.lines(path))
		{
			lines.forEach(line -> {
				try
				{
					getAllProcessInformation(processInformationMap, line);
				}
				catch (RuntimeException e)
				{
					LOGGER.warn("Skipping unreadable profiling line in {}: {}", path, e.getMessage());
				}
			});
		}
		catch (IOException e)
		{
			LOGGER.error(e.getMessage(), e);
		}

	}

	private void getAllProcessInformation(Map<UUID, ProcessInformation> processInformationMap, String line)
	{
		// Every line must carry a PID. Without one, substringBetween yields no value and the UUID
		// parse throws, so the line is skipped before any kind check.
		UUID pid = UUID.fromString(StringUtils.substringBetween(line, PID, QUOTATION));

		if (line.contains(STARTING_PROCESS))
		{
			// A start line replaces any existing entry for the same PID, which discards that
			// entry's finish data and steps.
			processInformationMap.put(pid, createNewProcessInformation(line, false));
		}
		if (line.contains(STARTING_SUBPROCESS))
		{
			processInformationMap.put(pid, createNewProcessInformation(line, true));
		}

		// Finish and step lines are ignored when their PID has not been started yet. This is why
		// file order matters: a finish line read before its start line is lost.
		if ((line.contains(FINISHED_PROCESS) || line.contains(FINISHED_SUBPROCESS)) && processInformationMap.get(pid) != null)
		{
			processInformationMap.put(pid, updateProcessInformation(processInformationMap.get(pid), line));
		}
		if (line.contains(FINISHED_PROCESSSTEP) && processInformationMap.get(pid) != null)
		{
			processInformationMap.get(pid).getProcessSteps().add(createNewProcessStep(line));
		}
	}

	/**
	 * Every new record starts as RUNNING. Only a later finish line changes its status, so an
	 * execution whose finish line never appears stays RUNNING.
	 */
	private ProcessInformation createNewProcessInformation(String line, boolean hasParentProcess)
	{
		ProcessInformation newProcessInfo = new ProcessInformation();

		// Steps are kept in the order their lines are read, because each step is appended at the
		// tail.
		newProcessInfo.setProcessSteps(new LinkedBlockingDeque<>());

		newProcessInfo.setProcessInstanceId(UUID.fromString(StringUtils.substringBetween(line, PID, QUOTATION)));
		newProcessInfo.setHostName(StringUtils.substringBetween(line, HOSTNAME, QUOTATION));

		if (hasParentProcess)
		{
			newProcessInfo.setRootProcessInstanceId(UUID.fromString(StringUtils.substringBetween(line, ROOTPID, QUOTATION)));
			newProcessInfo.setParentProcessReference(
					new ProcessReference(UUID.fromString(StringUtils.substringBetween(line, PARENTPID, QUOTATION)),
							Integer.valueOf(Integer.parseInt(StringUtils.substringBetween(line, ACTIONID, QUOTATION)))));
		}

		newProcessInfo.setProcessPath(StringUtils.substringBetween(line, PROCESSPATH, QUOTATION));
		newProcessInfo.setStartedAt(ZonedDateTime.parse(StringUtils.substringBetween(line, STARTTIME, QUOTATION), DateTimeFormatter.ISO_DATE_TIME));
		newProcessInfo.setProcessStatus(ProcessStatus.RUNNING);

		return newProcessInfo;
	}

	/**
	 * Mutates the existing record in place. Storing the result again puts the same object back
	 * under its key.
	 */
	private ProcessInformation updateProcessInformation(ProcessInformation processInformation, String line)
	{
		processInformation.setFinishedAt(ZonedDateTime.parse(StringUtils.substringBetween(line, FINISHEDTIME, QUOTATION), DateTimeFormatter.ISO_DATE_TIME));
		processInformation.setTotalTime(Long.parseLong(StringUtils.substringBetween(line, TOTALTIME, QUOTATION)));
		processInformation.setProcessStatus(getProcessStatus(line));

		return processInformation;
	}

	private ProcessStep createNewProcessStep(String line)
	{
		ProcessStep newProcessStep = new ProcessStep();

		newProcessStep.setActionId(Integer.parseInt(StringUtils.substringBetween(line, ACTIONID, QUOTATION)));
		newProcessStep.setTechnicalName(StringUtils.substringBetween(line, TECHNICALNAME, QUOTATION));
		newProcessStep.setDisplayName(StringUtils.substringAfter(line, DISPLAYNAME));

		// Unlike the process start time, step times use ZonedDateTime's default ISO zoned format,
		// so they must include a zone offset.
		newProcessStep.setStartedAt(ZonedDateTime.parse(StringUtils.substringBetween(line, STARTTIME, QUOTATION)));
		newProcessStep.setFinishedAt(ZonedDateTime.parse(StringUtils.substringBetween(line, FINISHEDTIME, QUOTATION)));
		newProcessStep.setStatus(Integer.parseInt(StringUtils.substringBetween(line, STATUS, QUOTATION)));
		newProcessStep.setTime(new TimeMeasurement(Long.parseLong(StringUtils.substringBetween(line, DURATION, QUOTATION)), null));
		newProcessStep.setBytesOnPipe(Long.parseLong(StringUtils.substringBetween(line, BYTESONPIPE, QUOTATION)));

		return newProcessStep;
	}
	
	private ProcessStatus getProcessStatus(String line)
	{
		//-999       crashed
		//998        paused
		//other negative values are errors, other non-negative values mean finished
		
		Integer status = Integer.parseInt(StringUtils.substringBetween(line, STATUS, QUOTATION));
		
		if (status == -999)
		{
			return ProcessStatus.CRASHED;
		}
		else if (status > -1 && status != 998)
		{
			return ProcessStatus.FINISHED;
		}
		else if (status < 0 && status != -999)
		{
			return ProcessStatus.ERROR;
		}
		else if (status == 998)
		{
			return ProcessStatus.PAUSED;
		}
		else 
		{
			return null;
		}
	}
}
