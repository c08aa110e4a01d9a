/*
 * A JAXB bean for one icon: a string key plus four byte arrays, one for each size, marshalled as
 * "Data48", "Data32", "Data24" and "Data16". Two icons are equal when their keys and the contents
 * of all four arrays match, even if the arrays are different objects, and hashCode mixes in the
 * same five values so it agrees with equals.
 */
package de.lanritro.x4.server.shared.adapters.rest.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Arrays;

/**
 * Bean for a X4 Adapter icon
 */
@XmlRootElement(name = "Icon")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdapterIcon {
   @XmlElement(name = "Key")
   private String key;
   @XmlElement(name = "Data48")
   private byte[] value48;
   @XmlElement(name = "Data32")
   private byte[] value32;
   @XmlElement(name = "Data24")
   private byte[] value24;
   @XmlElement(name = "Data16")
   private byte[] value16;

   public String getKey() {
      return key;
   }

   public void setKey(String key) {
      this.key = key;
   }

   /**
    * Returns the stored array itself, so writing into it changes this icon's equality and hash.
    */
   public byte[] getValue48() {
      return value48;
   }

   public void setValue48(byte[] value48) {
      this.value48 = value48;
   }

   public byte[] getValue32() {
      return value32;
   }

   public void setValue32(byte[] value32) {
      this.value32 = value32;
   }

   public byte[] getValue24() {
      return value24;
   }

   public void setValue24(byte[] value24) {
      this.value24 = value24;
   }

   public byte[] getValue16() {
      return value16;
   }

   public void setValue16(byte[] value16) {
      this.value16 = value16;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // A null key adds 0. For example, with a null key and all arrays null, the result is 31^5 =
      // 28629151.
      result = prime * result + ((key == null) ? 0 : key.hashCode());
      // Arrays.hashCode returns 0 for a null array and hashes by content otherwise.
      result = prime * result + Arrays.hashCode(value16);
      result = prime * result + Arrays.hashCode(value24);
      result = prime * result + Arrays.hashCode(value32);
      result = prime * result + Arrays.hashCode(value48);
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      // Comparing exact classes makes an instance of a subclass unequal to a plain AdapterIcon.
      if (getClass() != obj.getClass())
         return false;
      AdapterIcon other = (AdapterIcon) obj;
      if (key == null) {
         if (other.key != null)
            return false;
      } else if (!key.equals(other.key))
         return false;
      // Arrays.equals treats two null arrays as equal, but a null array and an empty array as
      // unequal.
      if (!Arrays.equals(value16, other.value16))
         return false;
      if (!Arrays.equals(value24, other.value24))
         return false;
      if (!Arrays.equals(value32, other.value32))
         return false;
      if (!Arrays.equals(value48, other.value48))
         return false;
      return true;
   }
}
