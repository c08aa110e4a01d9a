/*
 * Collects process and step execution events in a cache held in memory and answers queries over
 * the collected runs. beforeProcessExecution creates a ProcessInformation entry keyed by process
 * instance id. The step and process end callbacks then mutate that same cached object in place.
 * Events arrive only while enabled is true, and events for ids not in the cache are dropped.
 * getProcesses filters, sorts and pages the cached entries, and fills in relative times for runs
 * that have not finished yet.
 */
package de.lanritro.x4.plugins.profiler.fallback;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.yevdo.jwildcard.JWildcard;

import de.lanritro.x4.core.api.profiling.ProcessProfiling;
import de.lanritro.x4.core.api.profiling.ProcessStepProfiling;
import de.lanritro.x4.core.api.profiling.beans.AfterExecution;
import de.lanritro.x4.core.api.profiling.beans.BeforeExecution;
import de.lanritro.x4.core.api.profiling.beans.ProcessProfilingCallstack;
import de.lanritro.x4.plugins.profiler.api.ProcessAnalysing;
import de.lanritro.x4.plugins.profiler.api.beans.Paging;
import de.lanritro.x4.plugins.profiler.api.beans.Period;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessAnalysingQuery;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessExecutions;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessFilter;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessFilterById;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessFilterByParentProcess;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessFilterByPath;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessFilterByRootId;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessInformation;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessReference;
import de.lanritro.x4.plugins.profiler.api.beans.ProcessStep;
import de.lanritro.x4.plugins.profiler.api.beans.SortOrder;
import de.lanritro.x4.plugins.profiler.api.beans.SortableField;
import de.lanritro.x4.plugins.profiler.api.beans.SortableFieldName;
import de.lanritro.x4.plugins.profiler.api.beans.Sorting;
import de.lanritro.x4.plugins.profiler.api.beans.TimeMeasurement;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.NotImplementedException;

public class InMemoryProcessProfiler implements ProcessProfiling, ProcessStepProfiling, ProcessAnalysing{

	/**
	 * Shared instance that InMemoryProcessProfiling delegates to, so the recording side and the
	 * querying side see the same cache.
	 */
	public static final InMemoryProcessProfiler INSTANCE = new InMemoryProcessProfiler();

	private final Cache<UUID, ProcessInformation> cache;
	private boolean enabled;

	@VisibleForTesting
	protected InMemoryProcessProfiler() {
		// Entries expire one day after their put; later updates change the cached object without a
		// new put, so they do not extend its life. Soft values let the garbage collector drop
		// entries when memory is short.
		cache = CacheBuilder.newBuilder().expireAfterWrite(1L,TimeUnit.DAYS).softValues().build();
		// Starts disabled, so no events are recorded until setEnabled(true) is called.
		enabled = false;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Seeds the cache; an entry with an id already present replaces the older one.
	 */
	public void setInitialData(List<ProcessInformation> data) {
		data.forEach(e -> cache.put(e.getProcessInstanceId(), e));
	}

	@Override
	public void beforeProcessStepExecution(final BeforeExecution event) {
		if (enabled) {
			// The step is appended only if its process was registered; events from runs started
			// while disabled, or already evicted, are ignored.
			updateIfPresent(event.getProcessInstanceId(), event, this::startProcessStep);
		}
	}

	@Override
	public void afterProcessStepExecution(final AfterExecution event) {
		if (enabled) {
			updateIfPresent(event.getProcessInstanceId(), event, this::closeProcessStep );
		}
	}

	@Override
	public void beforeProcessExecution(final BeforeExecution event) {
		if (enabled) {
			final ProcessInformation detail = new ProcessInformation();
			// Step order matters: closeProcessStep treats this deque's last element as the step
			// that just ended.
			detail.setProcessSteps(new LinkedBlockingDeque<>());
			detail.setHostName(event.getHostName());
			detail.setProcessInstanceId(event.getProcessInstanceId());
			// A root id is stored only for subprocesses, so top-level runs have an empty root id
			// and ROOTPROCESSID sorting places them last.
			if (event.getCallstack().getParent().isPresent()) {
				detail.setRootProcessInstanceId(event.getRootProcessInstanceId());
			}
			detail.setProcessPath(event.getCallstack().getProcessPath());
			detail.setStartedAt(event.getTimestamp());
			detail.setProcessStatus(event.getStatus());
			event.getCallstack().getParent().map(this::toProcessReference).ifPresent(detail::setParentProcessReference);
			cache.put(detail.getProcessInstanceId(), detail);
		}
	}

	@Override
	public void afterProcessExecution(final AfterExecution event) {
		if (enabled) {
			updateIfPresent(event.getProcessInstanceId(), event,  this::closeProcess);
		}
	}

	@Override
	public ProcessExecutions getProcesses(ProcessAnalysingQuery filter) {
		final ProcessExecutions processExecutions = new ProcessExecutions();

		// Period and process filters are both optional; an absent one keeps every entry.
		Stream<ProcessInformation> stream = cache.asMap().values().stream()
				.filter(e -> filter.getPeriod().map(f -> createFilterForObservationPeriod(e, f)).orElse(true))
				.filter(e -> filter.getProcessFilter().map(f -> createFilterForObservationPeriod(e, f)).orElse(true));

		final Optional<Sorting> sorting = filter.getSorting();
		if (sorting.isPresent()) {
			stream = sortProcessInfo(stream, sorting.get());
		}

		// Offset is applied after sorting and before the limit; for example, offset 20 with limit
		// 10 returns sorted entries 21 to 30.
		final Optional<Integer> offset = filter.getPaging().flatMap(Paging::getOffset);
		final Optional<Integer> size = filter.getPaging().flatMap(Paging::getLimit);
		if (offset.isPresent()) {
			stream = stream.skip(offset.get());
		}

		if (size.isPresent()) {
			stream = stream.limit(size.get());
		}

		final List<ProcessInformation> list = stream.map(this::refineRunningProcesses).collect(Collectors.toList());

		// The returned paging carries the number of entries actually returned rather than the
		// requested limit.
		processExecutions.setPaginate(new Paging(offset.orElse(0), list.size()));
		processExecutions.setProcessExectutions(list);

		return processExecutions;
	}

	@Override
	public Optional<ProcessInformation> findProcessDetails(final UUID id) {
		return Optional.ofNullable(cache.getIfPresent(id));
	}

	private ProcessReference toProcessReference(final ProcessProfilingCallstack callstack) {
		final ProcessReference processReference = new ProcessReference();
		processReference.setProcessInstanceId(callstack.getProcessInstanceId());
		processReference.setActionId(callstack.getActionId());
		return processReference;
	}

	private void startProcessStep(ProcessInformation e, BeforeExecution event) {
		final ProcessStep information = new ProcessStep();
		information.setActionId(event.getCallstack().getActionId());
		information.setBytesOnPipe(event.getBytesOnPipe());
		information.setDisplayName(event.getCallstack().getDisplayName());
		information.setStartedAt(event.getTimestamp());
		information.setTechnicalName(event.getCallstack().getTechnicalName());
		e.getProcessSteps().add(information);
	}

	private void closeProcessStep(ProcessInformation detail, AfterExecution event) {
		// Assumes a matching start call added a step; getLast throws NoSuchElementException on an
		// empty deque, and the cast relies on the deque set in beforeProcessExecution.
		final ProcessStep processStep = ((Deque<ProcessStep>) detail.getProcessSteps()).getLast();
		processStep.setFinishedAt(event.getTimestamp());
		TimeMeasurement time = new TimeMeasurement();
		time.setAbsoluteTime(event.getDuration());
		processStep.setTime(time );
		processStep.setStatus(event.getStatus());
	}

	private void closeProcess(ProcessInformation detail, AfterExecution event) {
		detail.setFinishedAt(event.getTimestamp());
		detail.setProcessStatus(event.getProcessStatus());
		detail.setTotalTime(event.getDuration());
		detail.setProcessStatus(event.getProcessStatus());
		// Runs after the total time is set, so percentages use the final duration instead of the
		// elapsed time so far.
		calculateRelativeTimes(detail);
	}

	private void calculateRelativeTimes(ProcessInformation detail) {
		// For a run still in progress, the elapsed milliseconds since its start stand in for the
		// total.
		final long totalTime = detail.getTotalTime().orElse(Duration.between(detail.getStartedAt(), ZonedDateTime.now()).toMillis());
		if (totalTime > 0) {
			final TimeMeasurement selfTime = new TimeMeasurement();
			// Self time is the total minus the summed durations of steps that have finished; for
			// example, a total of 200 ms with steps of 50 and 30 ms gives 120 ms, which is 60
			// percent.
			selfTime.setAbsoluteTime(totalTime - detail.getProcessSteps().stream().map(ProcessStep::getTime).filter(Objects::nonNull).mapToLong(TimeMeasurement::getAbsoluteTime).sum());
			selfTime.setRelativeTime((double)selfTime.getAbsoluteTime() / (double)totalTime * 100);
			detail.setSelfTime(selfTime);
			// Each finished step gets its share of the total, so with the figures above the steps
			// get 25 and 15 percent; steps still open have no time and are skipped.
			detail.getProcessSteps().stream().map(ProcessStep::getTime).filter(Objects::nonNull).forEach(e -> e.setRelativeTime((double)e.getAbsoluteTime() / (double)totalTime * 100));
		}
	}

	/**
	 * Recomputes the times of unfinished runs on every query so their percentages follow the
	 * current clock; finished runs keep the values set when they closed.
	 */
	private ProcessInformation refineRunningProcesses(ProcessInformation detail) {
		if (!detail.getTotalTime().isPresent()) {
			calculateRelativeTimes(detail);
		}
		return detail;
	}

	private Stream<ProcessInformation> sortProcessInfo(Stream<ProcessInformation> stream, Sorting sorting) {
		final List<SortableField> sortableFields = sorting.getSortableFields();
		Comparator<ProcessInformation> current = null;
		// Fields missing a name or an order are skipped. The rest are chained in list order, with
		// later fields only breaking ties.
		List<Comparator<ProcessInformation>> comparators = sortableFields.stream().filter(s -> s.getOrder().isPresent()).filter(s -> s.getName().isPresent()).map(x -> orderComparator(getProcessInfoComparator(x.getName().get()), x.getOrder().get())).collect(Collectors.toList());
		for(Comparator<ProcessInformation> comparator : comparators) {
			current = concatComparator(current, comparator);
		}
		// If no usable field remains, the stream keeps the cache's own iteration order.
		return current != null ? stream.sorted(current) : stream;
	}

	private Comparator<ProcessInformation> concatComparator(Comparator<ProcessInformation> first, Comparator<ProcessInformation> second) {
		return first != null ? first.thenComparing(second) : second;
	}

	private Comparator<ProcessInformation> orderComparator(final Comparator<ProcessInformation> c, final SortOrder order) {
		// Reversing a comparator that sorts nulls last puts entries with missing values first in
		// descending order.
		return order.equals(SortOrder.DESC) ? c.reversed() : c;
	}

	private Comparator<ProcessInformation> getProcessInfoComparator(SortableFieldName name) {
		switch (name) {
		case HOSTNAME:
			return compareWithNullsLast(ProcessInformation::getHostName);
		case PROCESSPATH:
			return compareWithNullsLast(ProcessInformation::getProcessPath);
		case TOTALTIME:
			return compareWithNullsLast(checkPresenceOfOptional(ProcessInformation::getTotalTime).andThen(x -> x));
		case PARENTACTIONID:
			// Optional values are turned into nulls first, so runs without a parent sort with the
			// null entries.
			return compareWithNullsLast(checkPresenceOfOptional(ProcessInformation::getParentProcessReference).andThen(x -> x != null ? x.getActionId() : null));
		case PARENTPROCESSINSTANCEID:
			return compareWithNullsLast(checkPresenceOfOptional(ProcessInformation::getParentProcessReference).andThen(x -> x != null ? x.getProcessInstanceId() : null));
		case PROCESSINSTANCEID:
			return compareWithNullsLast(ProcessInformation::getProcessInstanceId);
		case ROOTPROCESSID:
			return compareWithNullsLast(checkPresenceOfOptional(ProcessInformation::getRootProcessInstanceId).andThen(x -> x));
		case STATUS:
			return compareWithNullsLast(ProcessInformation::getProcessStatus);
		case STARTEDAT:
			return compareWithNullsLast(ProcessInformation::getStartedAt);
		case ENDEDAT:
			return compareWithNullsLast(checkPresenceOfOptional(ProcessInformation::getFinishedAt).andThen(x -> x));
		default:
			throw new NotImplementedException(String.format("Sorting for %s is not supported.", name.toString()));
		}
	}

	private <T, U extends Comparable<? super U>> Comparator<T> compareWithNullsLast(final Function<? super T, ? extends U> f) {
		// The outer nullsLast handles a null ProcessInformation and the inner one handles a null
		// key value.
		return Comparator.nullsLast(Comparator.comparing(f, Comparator.nullsLast(Comparator.naturalOrder())));
	}

	private <T> Function<ProcessInformation, T> checkPresenceOfOptional(final Function<ProcessInformation, Optional<T>> getRef) {
		return getRef.andThen(p -> p.isPresent() ? p.get() : null);
	}

	/**
	 * Keeps a run if its span overlaps the period, counting the bounds themselves as overlap. An
	 * unfinished run counts as still running. For example, with the period 10:00 to 11:00, a run
	 * from 9:30 to 10:15 matches, an open run started at 10:30 matches, and a run started at 11:30
	 * does not.
	 */
	private boolean createFilterForObservationPeriod(final ProcessInformation processExecution, final Period observationPeriod) {
		boolean result = true;

		final Optional<ZonedDateTime> from = observationPeriod.getFrom();
		final Optional<ZonedDateTime> to = observationPeriod.getTo();
		if (from.isPresent() && to.isPresent()) {
			if (processExecution.getFinishedAt().isPresent()) {
				result = isBeforeOrEquals(processExecution.getStartedAt(), to.get())
						&& isAfterOrEquals(processExecution.getFinishedAt().get(), from.get());
			} else {
				result = isBeforeOrEquals(processExecution.getStartedAt(), to.get());
			}
		} else if (from.isPresent()) {
			// With only a lower bound, a run that has not finished always passes.
			result = processExecution.getFinishedAt().map(finishedAt -> isAfterOrEquals(finishedAt, from.get())).orElse(true);
		} else if (to.isPresent()) {
			result = isBeforeOrEquals(processExecution.getStartedAt(), to.get());
		}

		return result;
	}

	private boolean createFilterForObservationPeriod(final ProcessInformation item, final ProcessFilter processFilter) {
		// An empty status list accepts every status, and an absent host name accepts every host.
		// The subtype checks below run only if both pass.
		boolean matches = processFilter.getProcessStatus().isEmpty() || processFilter.getProcessStatus().stream().anyMatch(item.getProcessStatus()::equals);
		matches &= processFilter.getHostName().map(item.getHostName()::equals).orElse(true);

		if (matches) {
			if (processFilter instanceof ProcessFilterByParentProcess) {
				// A filter with a null reference matches nothing, and neither does a run without a
				// parent.
				matches = Optional.ofNullable(((ProcessFilterByParentProcess) processFilter).getCallingProcessReference())
						.filter(e -> item.getParentProcessReference().filter(e::equals).isPresent())
						.isPresent();
			} else if (processFilter instanceof ProcessFilterById) {
				matches = item.getProcessInstanceId().equals(((ProcessFilterById) processFilter).getProcessInstanceId());
			} else if (processFilter instanceof ProcessFilterByPath) {
				// The wildcard path is converted to a regular expression that must match the whole
				// process path; a null filter path matches nothing.
				matches = Optional.ofNullable(((ProcessFilterByPath) processFilter).getProcessPath())
						.map(JWildcard::wildcardToRegex)
						.map(Pattern::compile)
						.map(e -> e.matcher(item.getProcessPath()))
						.map(Matcher::matches)
						.orElse(false);
			} else if (processFilter instanceof ProcessFilterByRootId) {
				matches = Optional.ofNullable(((ProcessFilterByRootId) processFilter).getRootProcessInstanceId())
						.filter(e -> item.getRootProcessInstanceId().filter(e::equals).isPresent())
						.isPresent();
			}
		}

		return matches;
	}
	private boolean isBeforeOrEquals(ZonedDateTime time, ZonedDateTime timeToCompare) {
		return time.isBefore(timeToCompare) || time.isEqual(timeToCompare);
	}

	private boolean isAfterOrEquals(ZonedDateTime time, ZonedDateTime timeToCompare) {
		return time.isAfter(timeToCompare) || time.isEqual(timeToCompare);
	}

	/**
	 * Looks up the cached entry and applies the update to it in place; if the id is not cached,
	 * nothing happens.
	 */
	private <E> void updateIfPresent(UUID id, E event, BiConsumer<ProcessInformation, E> updateMethod) {
		final ProcessInformation processInformation = cache.getIfPresent(id);
		if (processInformation != null) {
			updateMethod.accept(processInformation, event);
		}
	}
}
