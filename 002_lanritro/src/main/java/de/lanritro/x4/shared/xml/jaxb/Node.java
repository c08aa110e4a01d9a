/*
 * Shared node contract: write does nothing and nothing counts as an element unless overridden.
 */
package de.lanritro.x4.shared.xml.jaxb;

import javax.xml.namespace.QName;

interface Node {
    default void write() {
    }

    default boolean isElement() {
        return false;
    }

    default boolean isElementName(QName name) {
        return false;
    }
}
