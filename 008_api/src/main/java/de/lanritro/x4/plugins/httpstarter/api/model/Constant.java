/*
 * A ContentNode that can stand as a root "Constant" XML element and is kept in configuration files
 * with the "wsinc" ending. Its name is set through the inherited setter.
 */
package de.lanritro.x4.plugins.httpstarter.api.model;

import de.lanritro.x4.core.api.CloningStrategy;
import de.lanritro.x4.core.api.config.ConfigurationFile;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Values assigned when the service is accessed.
 */
@XmlRootElement(name = "Constant")
@ConfigurationFile(configurationFileEnding = "wsinc", cloningStrategy = CloningStrategy.SYSTEM_DEFAULT_CLONER)
public class Constant extends ContentNode {

    /**
     * JAXB needs a no-argument constructor to instantiate the class.
     */
    public Constant() {
    }

    public Constant(String name) {
        setName(name);
    }

    @Override
    public String toString() {
        return "Constant [getName()=" + getName() + "]";
    }
}
