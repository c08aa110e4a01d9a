package de.lanritro.x4.server.shared.validation.validators.rest.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

import java.util.Objects;

/**
 * One problem a validator found in a file. Validators collect them in a Set, so equal descriptions
 * of the same type are reported once.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ProblemDescription {

    public enum Type {
        ERROR, WARNING
    }

    private String description;

    private Type type;

    public ProblemDescription() {
    }

    public ProblemDescription(String description, Type type) {
        this.description = description;
        this.type = type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(description, type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProblemDescription)) {
            return false;
        }
        ProblemDescription other = (ProblemDescription) obj;
        return Objects.equals(description, other.description) && type == other.type;
    }
}
