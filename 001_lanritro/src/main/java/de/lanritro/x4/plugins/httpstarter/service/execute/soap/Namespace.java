/*
 * Holds a prefix, a namespace URI and an optional schema location. Equality and hash code look
 * only at the URI, so entries with different prefixes or schema locations for the same URI count
 * as equal.
 */
package de.lanritro.x4.plugins.httpstarter.service.execute.soap;

public class Namespace {

	public final String prefix;
	public final String namespace;
	public final String schemaLocation;

	public Namespace(String prefix, String namespace) {
		this(prefix, namespace, null);
	}

	public Namespace(String prefix, String namespace, String schemaLocation) {
		this.prefix = prefix;
		this.namespace = namespace;
		this.schemaLocation = schemaLocation;
	}

	@Override
	public int hashCode() {
		return namespace.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Namespace) {
			Namespace other = (Namespace)obj;
			return namespace.equals(other.namespace);
		} else {
			return false;
		}
	}
}
