package de.lanritro.integration.util.config;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.dom4j.Element;

/**
 * The global configuration of the server; names are dotted paths, as x4.instanceName.
 */
public interface X4Configuration {

    String getValue(String name);

    void setValue(String name, String value);

    List<String> getValues(String name);

    Iterator<String> getIterator();

    boolean getBoolean(String name);

    Optional<Element> get(String singleElementPath);

    Optional<X4ConfigurationElement> getElement(String name);

    List<X4ConfigurationElement> getElements(String name);
}
