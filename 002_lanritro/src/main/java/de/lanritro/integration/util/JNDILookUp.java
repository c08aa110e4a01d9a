package de.lanritro.integration.util;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Utility class to look up objects, e.g. datasources managed by the container, via JNDI.
 */
@Deprecated
public class JNDILookUp {
	
	private JNDILookUp() {}
	
	public static Object lookup(String s) throws NamingException {
	  return getContext().lookup(s);
	}
	
	/**
	 * Every call builds a fresh InitialContext from the default JNDI environment. Nothing is
	 * cached.
	 */
	public static InitialContext getContext() throws NamingException {
		return new InitialContext();
	
	}

}
