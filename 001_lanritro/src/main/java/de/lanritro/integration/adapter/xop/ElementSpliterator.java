/*
 * Sequential stream over a XOM Elements list, read by index from the first element to the last.
 * The list is not copied, and each step reads its current size.
 */
package de.lanritro.integration.adapter.xop;

import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import nu.xom.Element;
import nu.xom.Elements;

public class ElementSpliterator
implements Spliterator<Element> {
	public static Stream<Element> stream(Elements elements) {
		return StreamSupport.stream(new ElementSpliterator(elements), false);
	}

	private Elements elements;
	/**
	 * Index of the next element to hand out; each successful tryAdvance moves it up by one.
	 */
	private int currentPos = 0;

	public ElementSpliterator(Elements nodes) {
		this.elements = nodes;
	}

	@Override
	public boolean tryAdvance(Consumer<? super Element> action) {
		if (currentPos < elements.size()) {
			action.accept(elements.get(currentPos++));
			return true;
		}
		return false;
	}

	@Override
	public Spliterator<Element> trySplit() {
		// Never splits, so the stream runs on a single thread.
		return null;
	}

	@Override
	public long estimateSize() {
		// Remaining count: with five elements and two already handed out, this returns 3.
		return elements.size() - currentPos;
	}

	@Override
	public int characteristics() {
		/* SORTED would require a suitable comparator.
		 *
		 * DISTINCT is not reported, as the same instance could
		 * occur twice.
		 */
		return
			NONNULL
			| ORDERED
			| SIZED;
	}
}
