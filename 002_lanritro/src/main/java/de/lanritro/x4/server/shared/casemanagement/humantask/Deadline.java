/*
 * The kinds of deadline a human task can carry. The defaults mean no deadline: an empty absolute
 * date and a null follow-up case state. @XmlSeeAlso registers the three implementations with JAXB.
 */
package de.lanritro.x4.server.shared.casemanagement.humantask;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;

import java.util.Date;
import java.util.Optional;
import java.util.UUID;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso( { NoDeadline.class, DurationDeadline.class, UntilDeadline.class } )
public interface Deadline {

   default Optional<Date> getCalculatedAbsoluteDeadline() {
      return Optional.empty();
   }

   default UUID getContinueWithCaseState() {
      return null;
   }
}
