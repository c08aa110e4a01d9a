/*
 * Holds the webapp XML namespace URI constant; cannot be instantiated.
 */
package de.lanritro.x4.server.shared.webapp;

public class Namespaces
{
   public static final String WAD_NAMESPACE = "http://lanritro.de/webapp/1.0";

   private Namespaces()
   {
   }
}
