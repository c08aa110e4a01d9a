package de.lanritro.x4.plugins.httpstarter.api.model;

import java.util.Collections;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * A node of the path tree. Its name is the path segment it stands for (or the name of the
 * variable that takes the segment).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class StructureNode extends WebserviceNode {

    @XmlAttribute(name = "name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A node has no children unless a subclass adds some.
     */
    public List<? extends StructureNode> getChildren() {
        return Collections.emptyList();
    }
}
