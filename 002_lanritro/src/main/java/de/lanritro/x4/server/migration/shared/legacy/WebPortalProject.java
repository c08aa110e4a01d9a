/*
 * Holds a portal project's webResources and baseUrl as XML attributes; both are null when absent.
 * The default base URL is built from the project name by putting the name in place of the * in a
 * fixed pattern. On a rename, handleProjectNameChange rewrites the base URL only when it still has
 * the default form for the old name, so custom URLs are left untouched. Equality adds both
 * attributes to BaseProject's comparison.
 */
package de.lanritro.x4.server.migration.shared.legacy;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class WebPortalProject extends BaseProject
{

    /**
     * The single * marks where the project name goes.
     */
    private static final String DEFAULT_BASE_URL = "/X4/httpstarter/ReST/*/Resources";

    private static final String DEFAULT_BASE_URL_NAME_PLACEHOLDER = "*";

    @XmlAttribute(name = "webResources")
    private String webResources;

    @XmlAttribute(name = "baseUrl")
    private String baseUrl;

    public String getWebResources()
    {
        return webResources;
    }

    public void setWebResources(String webResources)
    {
        this.webResources = webResources;
    }

    public String getBaseUrl()
    {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    /**
     * Handles a project name change: if the base URL is still the default one for the previous name, it is replaced
     * by the default one for the new name.
     *
     * @param previousName
     * @param newName
     * @return true if the base URL was changed
     */
    public boolean handleProjectNameChange(String previousName, String newName)
    {
        // Example: renaming Shop to Shop2 changes /X4/httpstarter/ReST/Shop/Resources into
        // /X4/httpstarter/ReST/Shop2/Resources. Any other base URL, including null, is kept and
        // false is returned.
        if (createDefaultBaseUrl(previousName).equals(getBaseUrl()))
        {
            this.setBaseUrl(createDefaultBaseUrl(newName));
            return true;
        }
        return false;
    }

    /**
     * String.replace swaps every * for the name; a null name throws NullPointerException.
     */
    private String createDefaultBaseUrl(String projectName)
    {
        return DEFAULT_BASE_URL.replace(DEFAULT_BASE_URL_NAME_PLACEHOLDER, projectName);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        // Both attributes take part, matching equals, so two portal projects with the same base
        // fields but different URLs hash differently in most cases.
        result = prime * result + ((baseUrl == null) ? 0 : baseUrl.hashCode());
        result = prime * result + ((webResources == null) ? 0 : webResources.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        WebPortalProject other = (WebPortalProject) obj;
        if (baseUrl == null)
        {
            if (other.baseUrl != null)
            {
                return false;
            }
        }
        else
            if (!baseUrl.equals(other.baseUrl))
            {
                return false;
            }
        if (webResources == null)
        {
            if (other.webResources != null)
            {
                return false;
            }
        }
        else
            if (!webResources.equals(other.webResources))
            {
                return false;
            }
        return true;
    }
}
