/*
 * Serves as a JAXB response body that marshals a list of savepoint records as repeated Savepoint
 * elements under a Savepoints root. Its equality and hash code depend only on that list.
 */
package de.lanritro.x4.plugins.management;

import de.lanritro.x4.core.api.management.SavepointInformation;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Savepoints")
@XmlAccessorType (XmlAccessType.FIELD)
public class SavepointInformationResponse {
    
    // The no-arg constructor leaves this list empty rather than null.
    @XmlElement(name = "Savepoint")
    private List<SavepointInformation> savepoints = new ArrayList<SavepointInformation>();
    
    public SavepointInformationResponse() {
        // empty constructor to use as response object
    }

    public SavepointInformationResponse(List<SavepointInformation> savepoints) {
        // The given list is stored as it is, without a copy, so later changes made by the caller
        // show up in this response. Passing null makes the field null.
        this.savepoints = savepoints;
    }

    // Returns the stored list itself, so callers can change this response's contents through it.
    public List<SavepointInformation> getSavepoints() {
        return savepoints;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null list hashes as 0, giving 31 * 1 + 0 = 31. The equals method below likewise treats
        // two null lists as equal.
        result = prime * result + ((savepoints == null) ? 0 : savepoints.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Because the classes are compared exactly, an instance of a subclass is never equal to an
        // instance of this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SavepointInformationResponse other = (SavepointInformationResponse) obj;
        if (savepoints == null) {
            if (other.savepoints != null) {
                return false;
            }
        } else if (!savepoints.equals(other.savepoints)) {
            return false;
        }
        return true;
    }
    
}
