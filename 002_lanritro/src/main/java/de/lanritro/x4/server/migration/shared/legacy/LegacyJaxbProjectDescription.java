/*
 * Maps the XML root element projectDescription onto a Java object through field-based JAXB
 * binding. The object holds a UUID, a version string, a timestamp and a single project element
 * whose element name selects the concrete BaseProject subclass. An instance can also be filled
 * from the properties of a Maven Model. The typed getters all go through getProjectByType and
 * return null when the held project is of another type. getProjectType tries those getters in a
 * fixed order to classify the project. Equality and hash code depend on the UUID string alone.
 */
package de.lanritro.x4.server.migration.shared.legacy;

import de.lanritro.x4.core.api.project.beans.ProjectDescriptionPath;
import de.lanritro.x4.core.api.project.beans.ProjectType;
import de.lanritro.x4.core.api.project.beans.Version;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.maven.model.Model;

@XmlRootElement(name = "projectDescription")
@XmlAccessorType(XmlAccessType.FIELD)
public class LegacyJaxbProjectDescription
{
    /**
     * Every new instance starts with a random UUID; unmarshalling overwrites it only when a UUID
     * element is present.
     */
    @XmlElement(name = "UUID")
    private String uuid = UUID.randomUUID().toString();

    @XmlElement(name = "Version")
    private String version;

    @XmlElement(name = "Timestamp")
    private String timestamp;

    /**
     * The element name decides which subclass is created; for example, an ESB element yields an
     * ESBProject. WebPortalProject has no name in this list, so only setProject can place one
     * here.
     */
    @XmlElements({
        @XmlElement(name = "WebApp", type = WebAppProject.class),
        @XmlElement(name = "ESB", type = ESBProject.class),
        @XmlElement(name = "BPM", type = BPMProject.class),
        @XmlElement(name = "Adapter", type = AdapterProject.class),
        @XmlElement(name = "LegacyBPM", type = LegacyBPMProject.class),
        @XmlElement(name = "LegacyESB", type = LegacyESBProject.class),
        @XmlElement(name = "WebControl", type = WebControlProject.class),
        @XmlElement(name = "Data", type = DataProject.class)
    })
    private BaseProject project;

    /**
     * Used by JAXB as well as by callers. A document without a Version element keeps the current
     * version set here, and timestamp and project stay null until set.
     */
    public LegacyJaxbProjectDescription()
    {
        version = Version.getCurrentVersion().toVersionString();
    }

    /**
     * Reads x4.version, x4.timestamp and project.uuid from the POM properties. A missing version
     * falls back to the current version and a missing UUID to a new random one, while a missing
     * timestamp stays null. The project element is not set.
     */
    public LegacyJaxbProjectDescription(Model Pom)
    {
        this.version = Pom.getProperties()
                          .getProperty("x4.version",
                                       Version.getCurrentVersion()
                                              .toVersionString());
        this.timestamp = Pom.getProperties()
                            .getProperty("x4.timestamp");
        this.uuid = Pom.getProperties()
                       .getProperty("project.uuid", UUID.randomUUID()
                                                        .toString());
    }

    public WebAppProject getWebAppProject()
    {
        return getProjectByType(WebAppProject.class).orElse(null);
    }

    public ESBProject getESBProject()
    {
        return getProjectByType(ESBProject.class).orElse(null);
    }

    public BPMProject getBPMProject()
    {
        return getProjectByType(BPMProject.class)
                        .orElse(null);
    }

    public AdapterProject getAdapterProject()
    {
        return getProjectByType(AdapterProject.class)
                        .orElse(null);
    }

    public WebPortalProject getPortalProject()
    {
        return getProjectByType(WebPortalProject.class)
                        .orElse(null);
    }

    public LegacyBPMProject getLegacyBpmProject()
    {
        return getProjectByType(LegacyBPMProject.class)
                        .orElse(null);
    }

    public LegacyESBProject getLegacyEsbProject()
    {
        return getProjectByType(LegacyESBProject.class)
                        .orElse(null);
    }

    public DataProject getDataProject()
    {
        return getProjectByType(DataProject.class)
                        .orElse(null);
    }

    /**
     * isInstance is false for null, so with no project every typed getter returns null. An
     * instance of a subclass of the requested type also counts as a match.
     */
    private <T> Optional<T> getProjectByType(Class<T> clazz)
    {
        return clazz.isInstance(project) ? Optional.of(project)
                                                   .map(clazz::cast)
                                         : Optional.empty();
    }

    /**
     * The first matching check wins, so the order matters only if one project class extends
     * another. A null project, or a BaseProject subclass not checked below, ends in
     * IllegalStateException.
     */
    public ProjectType getProjectType()
    {
        if (getESBProject() != null)
        {
            return ProjectType.ESB;
        }

        if (getWebAppProject() != null)
        {
            return ProjectType.WEBAPP;
        }

        if (getBPMProject() != null)
        {
            return ProjectType.BPM;
        }

        if (getAdapterProject() != null)
        {
            return ProjectType.ADAPTER;
        }

        if (getPortalProject() != null)
        {
            return ProjectType.PORTAL;
        }

        if (getLegacyBpmProject() != null)
        {
            return ProjectType.LEGACY_BPM;
        }

        if (getLegacyEsbProject() != null)
        {
            return ProjectType.LEGACY_ESB;
        }

        if (getDataProject() != null)
        {
            return ProjectType.DATA;
        }

        // WebControlProject has no typed getter, so it is tested directly.
        if (getProject() instanceof WebControlProject)
        {
            return ProjectType.WEBCONTROL;
        }

        throw new IllegalStateException("Unknown project type.");
    }

    /**
     * The UUID is stored as a String for XML. UUID.fromString throws IllegalArgumentException when
     * that text is not in UUID form, for example a malformed value read from XML or from the POM.
     */
    public UUID getUuid()
    {
        return UUID.fromString(uuid);
    }

    /**
     * A null argument throws NullPointerException through toString.
     */
    public void setUuid(UUID uuid)
    {
        this.uuid = uuid.toString();
    }

    public String getVersion()
    {
        return this.version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public void setProject(BaseProject folder)
    {
        this.project = folder;
    }

    public String getTimestamp()
    {
        return this.timestamp;
    }

    public void setTimestamp(String timestamp)
    {
        this.timestamp = timestamp;
    }

    public BaseProject getProject()
    {
        return project;
    }

	/**
	 * Throws NullPointerException when no project is set.
	 */
	public Set<ProjectDescriptionPath> getProjectPaths()
	{
		return getProject().getPaths();
	}

    /**
     * Only the UUID takes part, matching equals; for a UUID string s the result is 31 +
     * s.hashCode().
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
        return result;
    }

    /**
     * Two descriptions with the same UUID are equal even when their version, timestamp or project
     * differ.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        LegacyJaxbProjectDescription other = (LegacyJaxbProjectDescription) obj;
        if (uuid == null)
        {
            if (other.uuid != null)
            {
                return false;
            }
        }
        else
            if (!uuid.equals(other.uuid))
            {
                return false;
            }
        return true;
    }
}
