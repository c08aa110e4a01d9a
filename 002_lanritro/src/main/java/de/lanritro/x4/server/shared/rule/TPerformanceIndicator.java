package de.lanritro.x4.server.shared.rule;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tPerformanceIndicator", propOrder = {
    "impactingDecision"
})
public class TPerformanceIndicator
    extends TBusinessContextElement
{

    // The list stays null until the getter is first called.
    protected List<TDMNElementReference> impactingDecision;

    /**
     * Gets the value of the impactingDecision property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the impactingDecision property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getImpactingDecision().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TDMNElementReference }
     * 
     * 
     */
    public List<TDMNElementReference> getImpactingDecision() {
        // The list is created on first access and the live list is returned. An empty list and a
        // null list both write no elements.
        if (impactingDecision == null) {
            impactingDecision = new ArrayList<TDMNElementReference>();
        }
        return this.impactingDecision;
    }

}
