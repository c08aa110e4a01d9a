/*
 * REST response listing entities together with their paths. They are marshalled as EntityWithPath
 * elements inside an EntitiesWithPath wrapper.
 */
package de.lanritro.x4.server.shared.datamodels.rest.beans;

import de.lanritro.x4.server.shared.datamodels.rest.beans.project.entities.response.EntityWithPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlRootElement(name = "GetProjectEntitiesResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetProjectEntitiesResponse{

    @XmlElementWrapper(name = "EntitiesWithPath")
    @XmlElement(name = "EntityWithPath")
    private List<EntityWithPath> entitiesWithPath;

    /**
     * JAXB needs this no-argument constructor to unmarshal; the list stays null until it is set.
     */
    public GetProjectEntitiesResponse() {
    }

    public GetProjectEntitiesResponse(List<EntityWithPath> entitiesWithPath) {
        // Keeps the given list itself, so later changes by the caller show in the response.
        this.entitiesWithPath = entitiesWithPath;
    }

    /**
     * With field access, the XML names come from the field annotations, not from the getProperties
     * and setProperties accessor names.
     */
    public List<EntityWithPath> getProperties() {
        return entitiesWithPath;
    }

    public void setProperties(List<EntityWithPath> entitiesWithPath) {
        this.entitiesWithPath = entitiesWithPath;
    }
}
