/*
 * Represents a qualified name as a local part plus an optional Namespace, built from explicit
 * parts or read from a dom4j element or attribute. Equality needs the same local part and equal
 * namespaces, and because Namespace compares URIs only, prefixes never matter. The hash uses the
 * local part alone, which stays consistent with that equality.
 */
package de.lanritro.x4.plugins.httpstarter.service.execute.soap;

import java.util.Objects;
import java.util.Optional;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class SpacedName {

	public final String localPart;
	public final Optional<Namespace> namespace;

	public SpacedName(Namespace namespace, String localPart) {
		this.namespace = Optional.ofNullable(namespace);
		// Only the local part is required; a null namespace becomes empty.
		this.localPart = Objects.requireNonNull(localPart);
	}

	public SpacedName(Element element) {
		this.localPart = element.getName();
		this.namespace = makeNamespace(element.getNamespacePrefix(), element.getNamespaceURI());
	}

	public SpacedName(Attribute attribute) {
		this.localPart = attribute.getName();
		this.namespace = makeNamespace(attribute.getNamespacePrefix(), attribute.getNamespaceURI());
	}

	private Optional<Namespace> makeNamespace(String namespacePrefix, String namespaceURI) {
		// prefix is optional, namespace is mandatory
		if (namespaceURI==null || namespaceURI.isEmpty()) {
			return Optional.empty();
		} else {
			// The prefix is kept as given and may be empty for a default namespace.
			return Optional.of(new Namespace(namespacePrefix, namespaceURI));
		}
	}

	@Override
	public int hashCode() {
		return localPart.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof SpacedName) {
			SpacedName other = (SpacedName)obj;
			return localPart.equals(other.localPart) && namespace.equals(other.namespace);
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		// Writes the URI in braces before the local part, e.g. {urn:x}order, or just order when
		// there is no namespace.
		StringBuilder sb = new StringBuilder();
		namespace.ifPresent(ns->{
			sb.append('{');
			sb.append(ns.namespace);
			sb.append('}');
		});
		sb.append(localPart);
		return sb.toString();
	}
}
