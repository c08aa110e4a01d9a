/*
 * Shared base of the project kinds in a legacy description, holding only the set of paths.
 */
package de.lanritro.x4.server.migration.shared.legacy;

import de.lanritro.x4.core.api.project.beans.ProjectDescriptionPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.HashSet;
import java.util.Set;

/**
 * Project entry of a legacy project description: the paths that belong to the project.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class BaseProject
{
    /**
     * Starts as an empty set, and being a set, duplicate paths are dropped.
     */
    @XmlElement(name = "Path")
    private Set<ProjectDescriptionPath> paths = new HashSet<>();

    public Set<ProjectDescriptionPath> getPaths()
    {
        // Returns the set itself, so a change made through it also changes equals and hashCode.
        return paths;
    }

    @Override
    public int hashCode()
    {
        return paths.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Only the paths are compared, and the test is instanceof BaseProject, so a BPMProject and
        // an ESBProject with equal paths are equal.
        return obj instanceof BaseProject && paths.equals(((BaseProject) obj).paths);
    }
}
