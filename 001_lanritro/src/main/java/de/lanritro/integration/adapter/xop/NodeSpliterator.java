/*
 * Sequential stream over a XOM Nodes list, read by index in order. It never splits, and the
 * remaining size is the list size minus the current index.
 */
package de.lanritro.integration.adapter.xop;

import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import nu.xom.Node;
import nu.xom.Nodes;

public class NodeSpliterator
implements Spliterator<Node> {
	public static Stream<Node> stream(Nodes nodes) {
		return StreamSupport.stream(new NodeSpliterator(nodes), false);
	}

	private Nodes nodes;
	/**
	 * Index of the next node; with four nodes and one consumed, estimateSize returns 3.
	 */
	private int currentPos = 0;

	public NodeSpliterator(Nodes nodes) {
		this.nodes = nodes;
	}

	@Override
	public boolean tryAdvance(Consumer<? super Node> action) {
		if (currentPos < nodes.size()) {
			action.accept(nodes.get(currentPos++));
			return true;
		}
		return false;
	}

	@Override
	public Spliterator<Node> trySplit() {
		// Returning null keeps the traversal single-threaded.
		return null;
	}

	@Override
	public long estimateSize() {
		return nodes.size() - currentPos;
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
