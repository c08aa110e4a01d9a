package de.lanritro.x4.server.shared.rule;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * inputExpression is written before inputValues.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tInputClause", propOrder = {
    "inputExpression",
    "inputValues"
})
public class TInputClause
    extends TDMNElement
{

    // The expression is required, while inputValues is optional and may be null.
    @XmlElement(required = true)
    protected TLiteralExpression inputExpression;
    protected TUnaryTests inputValues;

    /**
     * Gets the value of the inputExpression property.
     * 
     * @return
     *     possible object is
     *     {@link TLiteralExpression }
     *     
     */
    public TLiteralExpression getInputExpression() {
        return inputExpression;
    }

    /**
     * Sets the value of the inputExpression property.
     * 
     * @param value
     *     allowed object is
     *     {@link TLiteralExpression }
     *     
     */
    public void setInputExpression(TLiteralExpression value) {
        this.inputExpression = value;
    }

    /**
     * Gets the value of the inputValues property.
     * 
     * @return
     *     possible object is
     *     {@link TUnaryTests }
     *     
     */
    public TUnaryTests getInputValues() {
        return inputValues;
    }

    /**
     * Sets the value of the inputValues property.
     * 
     * @param value
     *     allowed object is
     *     {@link TUnaryTests }
     *     
     */
    public void setInputValues(TUnaryTests value) {
        this.inputValues = value;
    }

}
