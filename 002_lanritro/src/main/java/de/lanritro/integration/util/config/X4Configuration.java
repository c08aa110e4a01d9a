package de.lanritro.integration.util.config;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.dom4j.Element;

/**
 * The server's global settings (X4config.xml). Names are dotted paths below the root, such as
 * "x4.xmlSupport.entityResolver".
 */
public interface X4Configuration {

    void setValue(String name, String value);

    String getValue(String name);

    List<String> getValues(String name);

    Iterator<String> getIterator();

    boolean getBoolean(String name);

    Optional<Element> get(String singleElementPath);

    Optional<X4ConfigurationElement> getElement(String name);

    List<X4ConfigurationElement> getElements(String name);
}
