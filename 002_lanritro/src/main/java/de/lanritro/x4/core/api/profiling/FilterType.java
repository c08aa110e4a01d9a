/*
 * JAXB enum whose constants map to the XML values "exclude" and "include"; it is the filter mode
 * of ProfilingProcesses.
 */
package de.lanritro.x4.core.api.profiling;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "filterType")
@XmlEnum
public enum FilterType {

    @XmlEnumValue(value = "exclude")
    exclude,

    @XmlEnumValue(value = "include")
    include
}
