/*
 * Static helpers for events: a random session id fixed once per class load, a clock that can be
 * overridden per thread and falls back to the UTC system clock, and read-only copies of lists and
 * maps.
 */
package de.lanritro.integration.logging.events.support;

import java.time.Clock;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class EventContext {
	
	private static final UUID SERVER_SESSION = UUID.randomUUID();
	private static final Clock SYSTEM_TIME = Clock.systemUTC();
	/**
	 * Inheritable, so a thread started after setTime gets its parent's clock as it was when the
	 * thread was created; later changes in the parent do not reach it.
	 */
	private static final ThreadLocal<Clock> THREAD_CLOCK = new InheritableThreadLocal<>();
	
	private EventContext() {
	}
	
	public static UUID getServerSession() {
		return SERVER_SESSION;
	}
	
	public static long getTimeAsMillis() {
		return getClock().millis();
	}
	
	public static Instant getTime() {
		return getClock().instant();
	}
	
	public static Clock getClock() {
		Clock toUse = THREAD_CLOCK.get();
		if(toUse != null) {
			return toUse;
		}
		return SYSTEM_TIME;
	}
	
	/**
	 * Passing null clears the override for this thread, so getClock returns the UTC system clock
	 * again.
	 */
	public static void setTime(Clock clock) {
		THREAD_CLOCK.set(clock);
	}
	
	/**
	 * Lists with two or more elements are copied, so later changes to the input are not seen.
	 * Empty and one-element inputs map to the shared empty list or a singleton, which are also
	 * immutable.
	 */
	public static <T> List<T> makeReadOnlyList(List<T> input) {
		Objects.requireNonNull(input, "list cannot be null");
		if(input.isEmpty()) {
			return Collections.emptyList();
		}
		if(input.size() == 1) {
			return Collections.singletonList(input.get(0));
		}
		return Collections.unmodifiableList(new ArrayList<>(input));
	}
	
	@SafeVarargs
	public static <T> List<T> makeReadOnlyList(T... input) {
		Objects.requireNonNull(input, "list cannot be null");
		if(input.length == 0) {
			return Collections.emptyList();
		}
		if(input.length == 1) {
			return Collections.singletonList(input[0]);
		}
		List<T> temp = new ArrayList<>(input.length);
		Collections.addAll(temp, input);
		return Collections.unmodifiableList(temp);
	}
	
	/**
	 * The copy is a HashMap, so the input's iteration order is not kept.
	 */
	public static <K,V> Map<K,V> makeReadOnlyMap(Map<K,V> input) {
		Objects.requireNonNull(input, "input cannot be null");
		if(input.isEmpty()) {
			return Collections.emptyMap();
		}
		return Collections.unmodifiableMap(new HashMap<>(input));
	}
}
