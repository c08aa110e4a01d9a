/*
 * Serves as the NamespaceContext of XPath queries on one DOM document. The prefix and URI given to
 * the constructor answer first, and every other lookup goes to the namespace declarations of the
 * document. getPrefixes builds on getPrefix, so it yields at most one prefix.
 */
package de.lanritro.x4.shared.xml;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Document;

/**
 * Resolves XPath prefixes: the given prefix to the given namespace URI, every other prefix through
 * the declarations of the document.
 */
public class NamespaceResolver implements NamespaceContext {

    private final Document document;
    private final String prefix;
    private final String namespaceURI;

    public NamespaceResolver(Document document, String prefix, String namespaceURI) {
        this.document = document;
        this.prefix = prefix;
        this.namespaceURI = namespaceURI;
    }

    @Override
    public String getNamespaceURI(String prefix) {
        // Called on the stored prefix, so that prefix must not be null.
        if (this.prefix.equals(prefix)) {
            return namespaceURI;
        }
        // DOM takes null to mean the default namespace. A prefix bound nowhere gets NULL_NS_URI
        // instead of null.
        String uri = document.lookupNamespaceURI(XMLConstants.DEFAULT_NS_PREFIX.equals(prefix) ? null : prefix);
        return uri == null ? XMLConstants.NULL_NS_URI : uri;
    }

    @Override
    public String getPrefix(String namespaceURI) {
        if (this.namespaceURI.equals(namespaceURI)) {
            return prefix;
        }
        // Returns null when the document declares no prefix for the URI.
        return document.lookupPrefix(namespaceURI);
    }

    @Override
    public Iterator<String> getPrefixes(String namespaceURI) {
        String found = getPrefix(namespaceURI);
        return found == null ? Collections.emptyIterator() : Collections.singletonList(found).iterator();
    }
}
