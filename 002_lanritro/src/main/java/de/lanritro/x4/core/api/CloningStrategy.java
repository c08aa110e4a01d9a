/*
 * Enumerates the cloning strategies a FileModel annotation can declare.
 */
package de.lanritro.x4.core.api;

public enum  CloningStrategy {
  CLONEABLE,
   SYSTEM_DEFAULT_CLONER
}
