/*
 * A deadline fixed to an absolute date. The date is the XML text content of the element, and the
 * UUID of the case state to continue with is an attribute. Both values reach callers through the
 * Deadline interface methods.
 */
package de.lanritro.x4.server.shared.casemanagement.humantask;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

import java.util.Date;
import java.util.Optional;
import java.util.UUID;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType( name = "UntilDeadline" )
public class UntilDeadline implements Deadline {
   @XmlAttribute( name = "continueWithCaseState" )
   private UUID continueWithCaseState;
   @XmlValue
   private Date value;

   public Date getValue() {
      return value;
   }

   public void setValue( final Date value ) {
      this.value = value;
   }

   @Override
   public Optional<Date> getCalculatedAbsoluteDeadline() {
      // Wraps a missing date as an empty Optional rather than null, which matches the behaviour of
      // the interface default.
      return Optional.ofNullable( getValue() );
   }

   @Override
   public UUID getContinueWithCaseState() {
      // Null when the continueWithCaseState attribute was absent or never set.
      return this.continueWithCaseState;
   }

   public void setContinueWithCaseState( final UUID continueWithCaseState ) {
      this.continueWithCaseState = continueWithCaseState;
   }
}
