/*
 * Holds a process-wide concurrent map of named objects behind static methods, and on class load
 * registers a GlobalContextManager MBean under a name built from Keywords.INSTANCENAME, so loading
 * this class also loads Keywords and reads its configuration. The regex methods test whole keys,
 * and the list methods return sorted copies.
 */
package de.lanritro.integration.urlhandlers.globalcontext;

import de.lanritro.integration.server.Keywords;
import de.lanritro.integration.urlhandlers.globalcontext.jmx.GlobalContextManager;

import java.lang.management.ManagementFactory;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalContext {
    /**
     * ConcurrentHashMap rejects null keys and values, so put, get or remove with a null argument
     * throws NullPointerException.
     */
    private static final ConcurrentHashMap<String, Object> MAP = new ConcurrentHashMap<String, Object>();
    private static final Logger LOGGER = LoggerFactory.getLogger(GlobalContext.class);
    
    static {
	MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
	try 
	  {
	    // The MBean name depends on the instance name, e.g.
	    // "de.lanritro.X4:name=GlobalContextManager". If registration fails, for example
	    // because the name is already taken, the error is only logged and the class still loads.
	    ObjectName oname = new ObjectName("de.lanritro."+Keywords.INSTANCENAME+":name=GlobalContextManager");
	    mbs.registerMBean(new GlobalContextManager(), oname);
	  } 
	catch (Exception e) 
	  {
	    LOGGER.error("Problems while registering GlobalContextManager", e);
	  }
    }
    
    private GlobalContext() {
    }
    
    public static Object put(String key, Object value) {
	return MAP.put(key, value);
    }
    
    public static Object get(String key) {
	return MAP.get(key);
    }
    
    public static Object remove(String key) {
	return MAP.remove(key);
    }
    
    public static Set<String> listKeys() {
	// Copied into a TreeSet so callers get the keys in natural order and changes to the result
	// never touch the map.
	return new TreeSet<String>(MAP.keySet());
    }
    
    public static Set<String> listAllMatchingKeys(String regex) {
	Pattern pattern = Pattern.compile(regex);
	Set<String> keys = new TreeSet<String>(MAP.keySet());
	
	Iterator<String> it = keys.iterator();
	while (it.hasNext()) {
	    String key = it.next();
	    // matches() requires the whole key to match, so the pattern a keeps key a but drops key
	    // ab.
	    if (!pattern.matcher(key).matches()) {
		it.remove();
	    }
	}
	return keys;
    }
    
    public static Set<String> listAllNotMatchingKeys(String regex) {
	Pattern pattern = Pattern.compile(regex);
	Set<String> keys = new TreeSet<String>(MAP.keySet());
	
	Iterator<String> it = keys.iterator();
	while (it.hasNext()) {
	    String key = it.next();
	    if (pattern.matcher(key).matches()) {
		it.remove();
	    }
	}
	return keys;
    }
    
    public static void removeAllMatching(String regex) {
	Pattern pattern = Pattern.compile(regex);
	// Loops over a copy of the keys so entries can be removed from MAP during the loop; keys added
	// after the copy is taken are not examined.
	Set<String> keys = new HashSet<String>(MAP.keySet());
	
	for (String key : keys) {
	    if (pattern.matcher(key).matches()) {
		MAP.remove(key);
	    }
	}
    }
    
    public static void keepAllMatching(String regex) {
	Pattern pattern = Pattern.compile(regex);
	Set<String> keys = new HashSet<String>(MAP.keySet());
	
	for (String key : keys) {
	    if (!pattern.matcher(key).matches()) {
		MAP.remove(key);
	    }
	}
    }
}
