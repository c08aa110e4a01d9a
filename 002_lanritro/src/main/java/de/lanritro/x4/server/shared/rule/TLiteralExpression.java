package de.lanritro.x4.server.shared.rule;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * text is written before importedValues, and both are optional elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tLiteralExpression", propOrder = {
    "text",
    "importedValues"
})
public class TLiteralExpression
    extends TExpression
{

    protected String text;
    protected TImportedValues importedValues;
    // Unlike the association direction, there is no default here, so the getter returns null when
    // the attribute is absent.
    @XmlAttribute(name = "expressionLanguage")
    @XmlSchemaType(name = "anyURI")
    protected String expressionLanguage;

    /**
     * Gets the value of the text property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the value of the text property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setText(String value) {
        this.text = value;
    }

    /**
     * Gets the value of the importedValues property.
     * 
     * @return
     *     possible object is
     *     {@link TImportedValues }
     *     
     */
    public TImportedValues getImportedValues() {
        return importedValues;
    }

    /**
     * Sets the value of the importedValues property.
     * 
     * @param value
     *     allowed object is
     *     {@link TImportedValues }
     *     
     */
    public void setImportedValues(TImportedValues value) {
        this.importedValues = value;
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
