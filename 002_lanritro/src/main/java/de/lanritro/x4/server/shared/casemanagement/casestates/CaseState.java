/*
 * A case state with a name, description and UUID. JAXB binds it through its fields under the XML
 * type name State, and states order by name.
 */
package de.lanritro.x4.server.shared.casemanagement.casestates;

import de.lanritro.x4.server.shared.casemanagement.CaseData;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.UUID;

@XmlAccessorType(XmlAccessType.FIELD)
   @XmlType( name = "State" )
   public class CaseState extends CaseData implements Comparable<CaseState> {

      public CaseState() {
         // JAXB needs this no-argument constructor to create instances while unmarshalling; it
         // passes null for the name, description and ID.
         this( null, null, null );
      }

      public CaseState( final String name, final String description, final UUID uniqueID ) {
         super( name, description, uniqueID );
      }

      @Override
      public int compareTo( CaseState o ) {
         // Orders by the names' natural order, so two states with equal names compare as 0.
         return this.getName().compareTo( o.getName() );
      }
   }
