/*
 * A JAXB root element "Categories" holding the top level of the case business-data tree.
 */
package de.lanritro.x4.server.shared.casemanagement.businessdata;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * List of business data case categories
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name ="Categories")
public class CaseCategories {

    /**
     * The list is typed as the base class, but each "Category" element is bound to CaseCategory,
     * both when unmarshalling and when marshalling.
     */
    @XmlElement(name = "Category", type = CaseCategory.class)
    private List<CaseBusinessData> caseCategories = new ArrayList<>();

    public List<CaseBusinessData> getCaseCategories() {
        return caseCategories;
    }

    public void setCaseCategories(List<CaseBusinessData> caseCategories) {
        this.caseCategories = caseCategories;
    }
}
