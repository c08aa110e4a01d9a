/*
 * Indexes namespace declarations twice, by prefix and by URI, with both maps sharing the same
 * Namespace object for each mapping, and resolves prefixed names against the prefix map. A later
 * mapping replaces an earlier one only in the map whose key it repeats: after (a,u1) then (a,u2),
 * prefix a gives u2, while u1 still resolves by URI.
 */
package de.lanritro.x4.plugins.httpstarter.service.execute.soap;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NamespaceContext {

	private static final Logger LOGGER = LoggerFactory.getLogger(NamespaceContext.class);

	private Map<String, Namespace> prefixMap = new HashMap<>();
	private Map<String, Namespace> nsMap = new HashMap<>();

	public void addMapping(String prefix, String namespace, String schemaLocation) {
		// Whitespace-only prefixes and namespaces are skipped, but accepted values are stored
		// untrimmed.
		if (prefix.trim().isEmpty()) {
			LOGGER.warn("Namespace entry contains an empty prefix, entry will be ignored.");
			return;
		}
		if (namespace.trim().isEmpty()) {
			LOGGER.warn("Namespace entry contains an empty namespace, entry will be ignored.");
			return;
		}
		Namespace ns = new Namespace(prefix, namespace, schemaLocation);
		prefixMap  .put(prefix, ns);
		nsMap.put(namespace, ns);
	}

	public boolean containsPrefix(String prefix) {
		return prefixMap.containsKey(prefix);
	}

	public Namespace getForPrefix(String prefix) {
		return prefixMap.get(prefix);
	}

	public boolean containsNamespace(String namespace) {
		return nsMap.containsKey(namespace);
	}

	public Namespace getForNamespace(String namespace) {
		return nsMap.get(namespace);
	}

	/**
	 * Splits on colons: local gives a name without a namespace, and p:local looks up p, yielding
	 * an empty namespace if p is unknown. A name with more parts, such as a:b:c, throws.
	 */
	public SpacedName resolveName(String name) {
		String[] parts = name.split(":");
		switch (parts.length) {
		case 1:
			return new SpacedName(null, parts[0]);
		case 2:
			Namespace namespace = getForPrefix(parts[0]);
			return new SpacedName(namespace, parts[1]);
		default:
			throw new IllegalArgumentException("not a QNAME --> "+name);
		}
	}
}
