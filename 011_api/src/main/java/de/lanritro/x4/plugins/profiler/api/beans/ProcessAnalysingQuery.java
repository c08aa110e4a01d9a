/*
 * Carries one process search as a JAXB bean with root element Query: a process filter, an optional
 * observation period, paging and sorting. Fields are bound directly through field access. Every
 * getter wraps its field in an Optional, so a query unmarshalled from XML with missing elements
 * reads as empty rather than null.
 */
package de.lanritro.x4.plugins.profiler.api.beans;

import java.util.Optional;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="Query")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProcessAnalysingQuery
{
    /**
     * The XML element name follows the filter's runtime subclass. On unmarshalling, the element
     * name selects which subclass is created.
     */
    @XmlElements(
    {
        @XmlElement(name="ProcessFilterById", type = ProcessFilterById.class),
        @XmlElement(name="ProcessFilterByParentProcess", type = ProcessFilterByParentProcess.class),
        @XmlElement(name="ProcessFilterByPath", type = ProcessFilterByPath.class),
        @XmlElement(name="ProcessFilterByRootId", type = ProcessFilterByRootId.class),
        @XmlElement(name="ProcessFilter", type = ProcessFilter.class)
    })
    private ProcessFilter processFilter;

    @XmlElement(name="Period")
    private Period period;

    @XmlElement(name="Paging")
    private Paging paging;

    @XmlElement(name="Sorting")
    private Sorting sorting;

    /**
     * No-argument constructor used by JAXB when unmarshalling; all fields start null.
     */
    public ProcessAnalysingQuery()
    {
    }

    public ProcessAnalysingQuery(ProcessFilter processFilter, Period period, Paging paging, Sorting sorting)
    {
        this.processFilter = processFilter;
        this.period = period;
        this.paging = paging;
        this.sorting = sorting;
    }

    public Optional<ProcessFilter> getProcessFilter()
    {
        return Optional.ofNullable(processFilter);
    }

    public Optional<Period> getPeriod()
    {
        return Optional.ofNullable(period);
    }

    public Optional<Paging> getPaging()
    {
        return Optional.ofNullable(paging);
    }

    public Optional<Sorting> getSorting()
    {
        return Optional.ofNullable(sorting);
    }
}
