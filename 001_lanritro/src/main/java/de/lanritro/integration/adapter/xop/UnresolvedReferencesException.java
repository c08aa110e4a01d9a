/*
 * Checked exception holding reference strings; the constructor copies the given set and wraps it
 * unmodifiable, so later changes to the argument are not seen.
 */
package de.lanritro.integration.adapter.xop;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UnresolvedReferencesException
extends Exception {
	private final Set<String> unresolvedReferences;


	public UnresolvedReferencesException(Set<String> references) {
		unresolvedReferences = Collections.unmodifiableSet(new HashSet<>(references));
	}


	public Set<String> getUnresolvedRefernces() {
		return unresolvedReferences;
	}

}
