/*
 * Extends a ServiceHolderNode with an ordered list of Constant children and an optional Variable
 * and Remainder, each bound to an XML element through field access. getChildren merges these with
 * the superclass's children into one read-only list, in a fixed order.
 */
package de.lanritro.x4.plugins.httpstarter.api.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * Abstract superclass having list of constants or both variable and remainder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class ContentNode extends ServiceHolderNode {

    /**
     * Starts empty, so addConstant works on a new instance. getConstants wraps the list read-only,
     * so callers change it only through addConstant and removeConstant.
     */
    @XmlElement(name = "Constant")
    private List<Constant> constants = new ArrayList<>();
    @XmlElement(name = "Variable")
    private Variable variable;
    @XmlElement(name = "Remainder")
    private Remainder remainder;

    public List<Constant> getConstants() {
        return Collections.unmodifiableList(constants);
    }

    public Variable getVariable() {
        return variable;
    }

    public Remainder getRemainder() {
        return remainder;
    }

    public void addConstant(Constant constant) {
        constants.add(constant);
    }

    public void removeConstant(Constant constant) {
        constants.remove(constant);
    }

    /**
     * Stores the given list itself, so later addConstant and removeConstant calls act on the
     * caller's list.
     */
    public void setConstants(List<Constant> constants) {
        this.constants = constants;
    }

    public void setVariable(Variable variable) {
        this.variable = variable;
    }

    public void setRemainder(Remainder remainder) {
        this.remainder = remainder;
    }

    /**
     * The order is superclass children, then the variable, then the remainder, then the constants.
     * Example: a node with no superclass children, one variable and two constants gives [variable,
     * c1, c2].
     */
    @Override
    public List<? extends StructureNode> getChildren() {
        List<StructureNode> childList = new ArrayList<>();
        childList.addAll(super.getChildren());
        if (getVariable() != null) {
            childList.add(getVariable());
        }
        if (getRemainder() != null) {
            childList.add(getRemainder());
        }
        childList.addAll(getConstants());
        return Collections.unmodifiableList(childList);
    }
}
