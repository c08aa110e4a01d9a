/*
 * Global entry point for events. Handlers go into one shared immutable EventHandlerMap held in an
 * AtomicReference; each registration swaps in a new map, and fireEvent hands the event to
 * whichever map is current. A fire that runs alongside a registration keeps using the snapshot it
 * read.
 */
package de.lanritro.integration.logging.events.support;

import de.lanritro.integration.logging.events.BasicEvent;

import java.util.Collection;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class EventDispatch {
	/**
	 * Public and replaceable; read on each call of the one-argument fireEvent, and by default it
	 * prints failures to standard error.
	 */
	public static AtomicReference<Consumer<Throwable>> defaultExceptionHandler = new AtomicReference<>(System.err::println);

	private static AtomicReference<EventHandlerMap> handlers = new AtomicReference<>(EventHandlerMap.EMPTY);

	private EventDispatch() {
	}

	public static <T extends BasicEvent> void addHandler(Class<T> eventType, Consumer<? super T> handler,
			Optional<Predicate<EventFilter.Criteria>> predicate) {
		addHandlers(new EventHandler<>(eventType, handler, predicate));
	}

	@SafeVarargs
	public static void addHandlers(EventHandler<?>... handler) {
		// updateAndGet may run the function again under contention; withAdded leaves the old map
		// unchanged, so a rerun does no harm.
		handlers.updateAndGet(m -> m.withAdded(handler));
	}

	public static void addHandlers(Collection<EventHandler<?>> handler) {
		handlers.updateAndGet(m -> m.withAdded(handler));
	}

	public static void addHandlers(EventHandlerMap handler) {
		handlers.updateAndGet(m -> m.withAdded(handler));
	}

	public static void fireEvent(BasicEvent event) {
		fireEvent(event, defaultExceptionHandler.get());
	}

	public static void fireEvent(BasicEvent event, Consumer<Throwable> exceptionHandler) {
		handlers.get().fireEvent(event, exceptionHandler);
	}
}
