/*
 * Base class for nodes that carry authentication settings: realm, client name and credential,
 * guest access, token and login-failure return, and access role, each read from an XML attribute.
 * Each getter resolves inheritance: if the node's own value is unset and a parent exists, the
 * parent's getter answers, recursively up the chain. The parent link is not part of the XML.
 * afterUnmarshal sets it from the JAXB parent, so inheritance applies only after unmarshalling or
 * an explicit setParent.
 */
package de.lanritro.x4.plugins.httpstarter.api.model;

import com.google.common.base.Strings;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * Abstract superclass for parts of the service (e.g. operations).
 * Unset attributes are inherited from the parent node.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class WebserviceNode {

    @XmlAttribute(name = "realm")
    private String realm;
    @XmlAttribute(name = "clientName")
    private String clientName;
    @XmlAttribute(name = "clientCredential")
    private String clientCredential;
    @XmlAttribute(name = "guestAllowed")
    private Boolean guestAllowed;
    @XmlAttribute(name = "tokenReturn")
    private TokenReturnType tokenReturn;
    @XmlAttribute(name = "loginFailureReturn")
    private LoginFailureReturnType loginFailureReturn;
    @XmlAttribute(name = "accessRole")
    private String accessRole;
    /**
     * XmlTransient keeps the back-reference out of both marshalling and unmarshalling.
     */
    @XmlTransient
    private WebserviceNode parent;

    public WebserviceNode() {
        super();
    }

    public String getRealm() {
        // Empty strings count as unset here. Example: a node with realm "" under a parent with
        // realm "x" returns "x". A node without a parent returns its own value, even if that is
        // empty.
        return Strings.isNullOrEmpty(realm) && parent != null ? parent.getRealm() : realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public TokenReturnType getTokenReturn() {
        // Enum and Boolean settings fall back to the parent only when null.
        return tokenReturn == null && parent != null ? parent.getTokenReturn() : tokenReturn;
    }

    public void setTokenReturn(TokenReturnType tokenReturn) {
        this.tokenReturn = tokenReturn;
    }

    public LoginFailureReturnType getLoginFailureReturn() {
        return loginFailureReturn == null && parent != null ? parent.getLoginFailureReturn() : loginFailureReturn;
    }

    public void setLoginFailureReturn(LoginFailureReturnType loginFailureReturn) {
        this.loginFailureReturn = loginFailureReturn;
    }

    public WebserviceNode getParent() {
        return parent;
    }

    public void setParent(WebserviceNode parent) {
        this.parent = parent;
    }

    public String getClientCredential() {
        return Strings.isNullOrEmpty(clientCredential) && parent != null ? parent.getClientCredential() : clientCredential;
    }

    public void setClientCredential(String clientCredential) {
        this.clientCredential = clientCredential;
    }

    public String getClientName() {
        return Strings.isNullOrEmpty(clientName) && parent != null ? parent.getClientName() : clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public Boolean getGuestAllowed() {
        return guestAllowed == null && parent != null ? parent.getGuestAllowed() : guestAllowed;
    }

    public void setGuestAllowed(Boolean guestAllowed) {
        this.guestAllowed = guestAllowed;
    }

    public void setAccessRole(String accessRole) {
        this.accessRole = accessRole;
    }

    public String getAccessRole() {
        // Only null falls back here: an empty accessRole is returned as is and hides the parent's
        // role.
        return accessRole == null && parent != null ? parent.getAccessRole() : accessRole;
    }

    /**
     * JAXB calls this after filling the node. The parent argument is the enclosing object, or a
     * JAXBElement wrapper whose value is used instead. The enclosing object must be a
     * WebserviceNode or null, otherwise the cast throws ClassCastException.
     */
    void afterUnmarshal(final Unmarshaller u, final Object parent) {
        if (parent instanceof JAXBElement) {
            this.parent = (WebserviceNode) ((JAXBElement) parent).getValue();
        } else {
            this.parent = (WebserviceNode) parent;
        }
    }
}
