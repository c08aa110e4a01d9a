/*
 * Resolves, once at class load, the instance name and the bean JNDI names from the X4
 * configuration. The static block keeps the default instance name unless a non-blank one is
 * configured, and only after that appends fixed key strings to INSTANCENAME, so the instance name
 * must be settled before any name is built.
 */
package de.lanritro.integration.server;

import de.lanritro.integration.util.config.X4ConfigFactory;
import de.lanritro.integration.util.config.X4Configuration;

public class Keywords {
  /**
   * Default used when the configuration gives no instance name or only whitespace; a configured
   * value is stored untrimmed.
   */
  public static String INSTANCENAME = "X4"; //$NON-NLS-1$
  public static String IXSERV = null;
  public static String IXSMS = null;
  public static String IXENGINEEJB = null;
  public static String IXCLIENTEJB = null;
  private static String PREFIXKEY = "x4.jndiPrefix"; //$NON-NLS-1$
  private static String CLIENTSUFFIXKEY = "x4.jndiClientSuffix"; //$NON-NLS-1$
  private static String BEANSUFFIXKEY = "x4.jndiBeanSuffix"; //$NON-NLS-1$
  private static String INSTANCENAMEKEY = "x4.instanceName"; //$NON-NLS-1$
  private static String IXSERVKEY = "iXserv"; //$NON-NLS-1$
  private static String IXSMSKEY = "iXsms"; //$NON-NLS-1$
  private static String IXENGINEEJBKEY = "iXengineEJB"; //$NON-NLS-1$
  private static String IXCLIENTEJBKEY = "iXClientEJB"; //$NON-NLS-1$
  
  private Keywords() {
  }
  
  static {
    //read instancename from configuration
    X4Configuration xconf = X4ConfigFactory.get();
    String instanceName = xconf.getValue(INSTANCENAMEKEY);
    String jndiPrefix = xconf.getValue(PREFIXKEY);
    // A missing prefix or suffix becomes empty, otherwise string concatenation would put the text
    // null into the JNDI names.
    if (jndiPrefix == null)
      jndiPrefix = ""; //$NON-NLS-1$
    
    String jndiClientSufffix = xconf.getValue(CLIENTSUFFIXKEY);
    if (jndiClientSufffix == null)
      jndiClientSufffix = ""; //$NON-NLS-1$
    
    String jndiBeanSufffix = xconf.getValue(BEANSUFFIXKEY);
    if (jndiBeanSufffix == null)
      jndiBeanSufffix = ""; //$NON-NLS-1$
    
    // if all instancenames are missing, assume "X4" as default
    if(instanceName !=null && instanceName.trim().length()>0)
      INSTANCENAME = instanceName;
    
    // concatenate instancename with static ejb-names
    IXSMS = INSTANCENAME.concat(IXSMSKEY);
    IXENGINEEJB = INSTANCENAME.concat(IXENGINEEJBKEY);
    IXCLIENTEJB = INSTANCENAME.concat(IXCLIENTEJBKEY);
    
    // concatenate with jndi prefix/suffix settings
    IXENGINEEJB = jndiPrefix + INSTANCENAME.concat(IXENGINEEJBKEY) + jndiBeanSufffix;
    // With instance X4, prefix ejb/ and client suffix /remote this yields
    // ejb/X4iXClientEJB/remote; IXSMS gets neither prefix nor suffix.
    IXCLIENTEJB = jndiPrefix + INSTANCENAME.concat(IXCLIENTEJBKEY) + jndiClientSufffix;
  }
  
}
