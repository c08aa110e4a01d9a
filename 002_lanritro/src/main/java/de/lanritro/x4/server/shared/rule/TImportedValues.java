package de.lanritro.x4.server.shared.rule;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder lists only the importedElement element; the expression language is an attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tImportedValues", propOrder = {
    "importedElement"
})
public class TImportedValues
    extends TImport
{

    // importedElement is a required element, but nothing here stops it being set to null.
    @XmlElement(required = true)
    protected String importedElement;
    // There is no default here, so the getter returns null when the attribute is absent.
    @XmlAttribute(name = "expressionLanguage")
    @XmlSchemaType(name = "anyURI")
    protected String expressionLanguage;

    /**
     * Gets the value of the importedElement property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getImportedElement() {
        return importedElement;
    }

    /**
     * Sets the value of the importedElement property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setImportedElement(String value) {
        this.importedElement = value;
    }

    /**
     * Gets the value of the expressionLanguage property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExpressionLanguage() {
        return expressionLanguage;
    }

    /**
     * Sets the value of the expressionLanguage property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExpressionLanguage(String value) {
        this.expressionLanguage = value;
    }

}
