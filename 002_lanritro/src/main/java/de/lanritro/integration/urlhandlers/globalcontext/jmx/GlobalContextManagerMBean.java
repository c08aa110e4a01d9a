package de.lanritro.integration.urlhandlers.globalcontext.jmx;

import java.util.Set;

/**
 * JMX operations on the values of the GlobalContext: list, read and remove keys. Key patterns are
 * regular expressions that must match the whole key.
 */
public interface GlobalContextManagerMBean {
    public Set<String> listKeys();

    public Set<String> listAllMatchingKeys(String regex);

    public Set<String> listAllNotMatchingKeys(String regex);

    /**
     * The value as text, or null when the key is not set.
     */
    public String getValue(String key);

    public void remove(String key);

    public void removeAllMatching(String regex);

    public void keepAllMatching(String regex);
}
