package de.lanritro.integration.urlhandlers.globalcontext.jmx;

import de.lanritro.integration.urlhandlers.globalcontext.GlobalContext;

import java.util.Set;

/**
 * The standard MBean that GlobalContext registers; each operation hands on to GlobalContext.
 */
public class GlobalContextManager implements GlobalContextManagerMBean {
    public Set<String> listKeys() {
	return GlobalContext.listKeys();
    }
    
    public Set<String> listAllMatchingKeys(String regex) {
	return GlobalContext.listAllMatchingKeys(regex);
    }
    
    public Set<String> listAllNotMatchingKeys(String regex) {
	return GlobalContext.listAllNotMatchingKeys(regex);
    }
    
    public String getValue(String key) {
	// Values may be of any class, so a JMX client gets them as text.
	Object value = GlobalContext.get(key);
	return value == null ? null : value.toString();
    }
    
    public void remove(String key) {
	GlobalContext.remove(key);
    }
    
    public void removeAllMatching(String regex) {
	GlobalContext.removeAllMatching(regex);
    }
    
    public void keepAllMatching(String regex) {
	GlobalContext.keepAllMatching(regex);
    }
}
