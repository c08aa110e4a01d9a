package de.lanritro.x4.plugins.httpstarter.api.model;

import de.lanritro.x4.plugins.httpstarter.api.jaxb.ServiceAdapter;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A path node that may carry the service answering requests that end at it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class ServiceHolderNode extends StructureNode {

    /**
     * The Service element; its type attribute picks the subtype.
     */
    @XmlAnyElement
    @XmlJavaTypeAdapter(ServiceAdapter.class)
    private Service service;

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    /**
     * The service is read in its own context by ServiceAdapter, so it is linked to this node here.
     */
    @Override
    void afterUnmarshal(final Unmarshaller u, final Object parent) {
        super.afterUnmarshal(u, parent);
        if (service != null) {
            service.setParent(this);
        }
    }
}
