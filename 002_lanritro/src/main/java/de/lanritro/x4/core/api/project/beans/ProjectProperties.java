/*
 * Keeps project properties as an ordered list of key/value entries, which JAXB maps through field
 * access as ProjectProperty elements inside an optional Properties wrapper. getProperty and
 * setProperty both look up an entry by a linear scan for the first entry whose key equals the one
 * given. setProperty either replaces that entry's value or appends a new entry. Equality and
 * hashing depend only on this list.
 */
package de.lanritro.x4.core.api.project.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

@XmlRootElement(name = "ProjectProperties")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectProperties
{
    @XmlElement(name = "ProjectProperty")
    @XmlElementWrapper(required = false, name = "Properties")
    private List<ProjectProperty> properties = new ArrayList<>();

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.properties == null) ? 0 : this.properties.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ProjectProperties other = (ProjectProperties) obj;
        if (this.properties == null)
        {
            if (other.properties != null)
                return false;
        }
        else if (!this.properties.equals(other.properties))
            return false;
        return true;
    }

    public Optional<Object> getProperty(String key)
    {
        Optional<ProjectProperty> projectProperty = this.properties.stream().filter(e -> e.getKey().equals(key)).findFirst();
        if (projectProperty.isPresent())
        {
            // A key that is present but holds a null value also gives an empty Optional, so the
            // caller cannot tell it apart from a missing key.
            return Optional.ofNullable(projectProperty.get().getValue());
        }
        return Optional.empty();
    }

    public void setProperty(String key, Object value)
    {
        final Optional<ProjectProperty> projectProperty = this.properties.stream().filter(e -> e.getKey().equals(key)).findFirst();
        if (projectProperty.isPresent())
        {
            projectProperty.get().setValue(value);
        }
        else
        {
            // New keys are appended at the end, so getKeyList returns them in the order they were
            // first set.
            this.properties.add(new ProjectProperty(key, value));
        }
    }

    public List<String> getKeyList()
    {
        return this.properties.stream().map(ProjectProperty::getKey).collect(Collectors.toList());
    }
}
