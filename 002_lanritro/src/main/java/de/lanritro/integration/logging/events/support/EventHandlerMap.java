/*
 * Immutable registry from event class to handlers, with a lazily filled cache of all handlers that
 * apply to each concrete event class. Each withAdded returns a new map: rawMap is copied into
 * mutable lists, the new handlers are appended, the result is frozen, and the cache is filled for
 * every registered non-abstract class. fireEvent looks up or builds the cached list for the
 * event's runtime class and runs each handler; any Throwable returned by processEvent goes to the
 * exception handler.
 */
package de.lanritro.integration.logging.events.support;

import de.lanritro.integration.logging.events.BasicEvent;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class EventHandlerMap {
	
	public static final EventHandlerMap EMPTY = new EventHandlerMap();

	/**
	 * Handlers keyed by the exact type they were registered for, in the order they were added;
	 * duplicates stay here.
	 */
	private final Map<Class<? extends BasicEvent>, List<EventHandler<?>>> rawMap;

	/**
	 * Only state changed after construction. putIfAbsent keeps the first list computed for a type,
	 * so concurrent fires of a new type all use the same list.
	 */
	private final ConcurrentHashMap<Class<? extends BasicEvent>, List<EventHandler<?>>> cooked = new ConcurrentHashMap<>();

	private EventHandlerMap() {
		rawMap = Collections.emptyMap();
	}
	
	private EventHandlerMap(EventHandlerMap base, EventHandler<?>... added) {
		Map<Class<? extends BasicEvent>, List<EventHandler<?>>> temp = makeOpenMap(base);
		for(EventHandler<?> h : added) {
			addToMap(temp,  h);
		}
		rawMap = makeClosedMap(temp);
		// Must run after rawMap is assigned, because cookFor reads it.
		preCook();
	}
	
	private EventHandlerMap(EventHandlerMap base, Collection<EventHandler<?>> added) {
		Map<Class<? extends BasicEvent>, List<EventHandler<?>>> temp = makeOpenMap(base);
		for(EventHandler<?> h : added) {
			addToMap(temp,  h);
		}
		rawMap = makeClosedMap(temp);
		preCook();
	}
	
	private EventHandlerMap(EventHandlerMap base, EventHandlerMap added) {
		Map<Class<? extends BasicEvent>, List<EventHandler<?>>> temp = makeOpenMap(base);
		for(List<EventHandler<?>> list : added.rawMap.values()) {
			for(EventHandler<?> handler : list) {
				addToMap(temp, handler);
			}
		}
		rawMap = makeClosedMap(temp);
		preCook();
	}
	
	private static void addToMap(Map<Class<? extends BasicEvent>, List<EventHandler<?>>> map, EventHandler<?> handler) {
		map.computeIfAbsent(handler.getEventType(), k -> new ArrayList<>()).add(handler);
	} 
	
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void fireEvent(BasicEvent event, Consumer<Throwable> exceptionHandler) {
		Class<? extends BasicEvent> type = event.getClass();
		// Builds the entry for an event class that has no handlers of its own, such as a subclass
		// whose handlers sit on a superclass; without this, cooked.get would return null.
		cookAndAdd(type);
		for(EventHandler handler : cooked.get(type)) {
			handler.processEvent(event).ifPresent(exceptionHandler);
		}
	}
	
	public EventHandlerMap withAdded(EventHandler<?>... addedHandler) {
		Objects.requireNonNull(addedHandler);
		if(addedHandler.length == 0 ) {
			return this;
		} else {
			return new EventHandlerMap(this, addedHandler);
		}
	}
	
	public EventHandlerMap withAdded(Collection<EventHandler<?>> addedHandler) {
		Objects.requireNonNull(addedHandler);
		if(addedHandler.isEmpty()) {
			return this;
		} else {
			return new EventHandlerMap(this, addedHandler);
		}
	}
	
	public EventHandlerMap withAdded(EventHandlerMap otherMap) {
		Objects.requireNonNull(otherMap);
		// The check is by identity, so only EMPTY itself is skipped without copying.
		if(this == EMPTY) {
			return otherMap;
		}
		if(otherMap == EMPTY) {
			return this;
		}
		return new EventHandlerMap(this, otherMap);
	}

	/**
	 * Abstract classes and interfaces are skipped because an event's runtime class is never one of
	 * them; handlers on an abstract class are reached only when a concrete subclass is cooked.
	 */
	private void preCook() {
		rawMap.keySet().stream()
			.filter(EventHandlerMap::isNonAbstractClass)
			.forEach(this::cookAndAdd);
	}
	
	private static boolean isNonAbstractClass(Class<?> clazz) {
		if(clazz.isInterface()) {
			return false;
		}
		return !Modifier.isAbstract(clazz.getModifiers());
	}
	
	private void cookAndAdd(Class<? extends BasicEvent> type) {
		cooked.putIfAbsent(type, Collections.unmodifiableList(cookFor(type)));
	}

	private Map<Class<? extends BasicEvent>, List<EventHandler<?>>> makeClosedMap(Map<Class<? extends BasicEvent>, List<EventHandler<?>>> input) {
		Map<Class<? extends BasicEvent>, List<EventHandler<?>>> result = new HashMap<Class<? extends BasicEvent>, List<EventHandler<?>>>();
		for(Map.Entry<Class<? extends BasicEvent>, List<EventHandler<?>>> e : input.entrySet()) {
			List<EventHandler<?>> list = new ArrayList<EventHandler<?>>(e.getValue());
			result.put(e.getKey(), Collections.unmodifiableList(list));
		}
		return Collections.unmodifiableMap(result);
	}
	
	private Map<Class<? extends BasicEvent>, List<EventHandler<?>>> makeOpenMap(EventHandlerMap base) {
		Map<Class<? extends BasicEvent>, List<EventHandler<?>>> result = new HashMap<>();
		for(Map.Entry<Class<? extends BasicEvent>, List<EventHandler<?>>> e : base.rawMap.entrySet()) {
			List<EventHandler<?>> list = new ArrayList<EventHandler<?>>(e.getValue());
			result.put(e.getKey(), list);
		}
		return result;
	}
	
	/**
	 * Handler lists are merged from the exact class up through each superclass. The LinkedHashSet
	 * drops any handler equal to one already added and keeps first-seen order: with B extends A,
	 * [h1] on B and [h2, h1] on A, the result is [h1, h2].
	 */
	private List<EventHandler<?>> cookFor(Class<?> eventType) {
		LinkedHashSet<EventHandler<?>> temp = new LinkedHashSet<>();
		acceptingTypesFor(eventType).stream()
			.map(rawMap::get)
			.filter(Objects::nonNull)
			.forEachOrdered(temp::addAll);
		return new ArrayList<>(temp);
	}
	
	// walks from the event class up through its super-classes, so handlers
	// added for a super-class also receive events of its sub-classes
	@SuppressWarnings("unchecked")
	private static List<Class<? extends BasicEvent>> acceptingTypesFor(Class<?> eventType) {
		List<Class<? extends BasicEvent>> result = new ArrayList<>();

		Class<?> current = eventType;
		// The loop ends at the first superclass that is not a BasicEvent, so Object is never added
		// and getSuperclass never yields null here.
		while (BasicEvent.class.isAssignableFrom(current)) {
			result.add((Class<? extends BasicEvent>) current);
			current = current.getSuperclass();
		}

		return result;
	}

}
