/*
 * JAXB root element that wraps a list of Group objects, bound by field access; the no-argument
 * constructor that JAXB needs starts with an empty ArrayList.
 */
package de.lanritro.x4.server.shared.perm.rest;

import de.lanritro.x4.auth.api.Group;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class GroupsResponse {

    private List<Group> groups;

    public GroupsResponse() {
        this(new ArrayList<>());
    }

    /**
     * The argument is stored as given, so a null list leaves groups null.
     */
    public GroupsResponse(List<Group> users) {
        this.groups = users;
    }

    public List<Group> getGroups() {
        return this.groups;
    }
}
