/*
 * Fixed table of four XML namespace bindings, each pairing a prefix with a namespace URI and a
 * schema location. The static helpers project one of these columns across all constants. Each call
 * builds a new ArrayList in declaration order, so callers may change the result without touching
 * the enum.
 */
package de.lanritro.x4.plugins.httpstarter.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum ReservedNamespaces {

    /**
     * Constant order fixes the element order of every list the static helpers return. For WSDL and
     * SOAP11 the namespace and the schema location are the same string.
     */
    XSD("xsd", "http://www.w3.org/2001/XMLSchema", "https://www.w3.org/2001/XMLSchema.xsd"),
    WSDL("wsdl", "http://schemas.xmlsoap.org/wsdl/", "http://schemas.xmlsoap.org/wsdl/"),
    SOAP11("soap11", "http://schemas.xmlsoap.org/wsdl/soap/", "http://schemas.xmlsoap.org/wsdl/soap/"),
    SOAP12("soap12", "http://schemas.xmlsoap.org/wsdl/soap12/", "http://schemas.xmlsoap.org/wsdl/soap12/wsdl11soap12.xsd");
    
    /**
     * Set once by the constructor and afterwards only read through the getters.
     */
    private String prefix;
    private String namespace;
    private String schemaLocation;
    
    private ReservedNamespaces(String prefix, String namespace, String schemaLocation) {
        this.prefix = prefix;
        this.namespace = namespace;
        this.schemaLocation = schemaLocation;
    }
    
    public static List<String> getPrefixes() {
        return Arrays.stream(ReservedNamespaces.values()).map(v -> v.getPrefix()).collect(Collectors.toCollection(ArrayList::new));
    }
    
    public static List<String> getNamespaces() {
        return Arrays.stream(ReservedNamespaces.values()).map(v -> v.getNamespace()).collect(Collectors.toCollection(ArrayList::new));
    }
    
    public static List<String> getSchemaLocations() {
        return Arrays.stream(ReservedNamespaces.values()).map(v -> v.getSchemaLocation()).collect(Collectors.toCollection(ArrayList::new));
    }

    public String getSchemaLocation() {
        return schemaLocation;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPrefix() {
        return prefix;
    }
    
}
