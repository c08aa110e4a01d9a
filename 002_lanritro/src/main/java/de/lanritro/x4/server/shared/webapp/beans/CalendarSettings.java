/*
 * JAXB type CalendarSettings with XML attributes for the enabled calendar views, the default view
 * and the slot lengths for week and day views, plus a Localization child element. Each field
 * carries a default-value annotation but no initializer, so any field absent from the XML stays
 * null here. Applying those defaults is left to the code that processes the annotations. Equality
 * and hash code cover all seven fields.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import de.lanritro.x4.core.api.defaults.WithDefault;
import de.lanritro.x4.core.api.defaults.WithDefaultBoolean;
import de.lanritro.x4.core.api.defaults.WithDefaultEnum;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CalendarSettings")
public class CalendarSettings
{
   /**
    * Boxed Boolean, so an absent attribute stays null instead of false; callers that unbox the
    * getters must handle null.
    */
   @XmlAttribute
   @WithDefaultBoolean(true)
   private Boolean monthView;

   @XmlAttribute
   @WithDefaultBoolean(true)
   private Boolean weekView;

   @XmlAttribute
   @WithDefaultBoolean(true)
   private Boolean dayView;

   @XmlAttribute
   @WithDefaultEnum(type=CalendarView.class, value="Month")
   private CalendarView defaultView;

   /**
    * The default names the constant quarter, which JAXB writes as the XML value 00:15 per
    * CalendarTimeSlot.
    */
   @XmlAttribute
   @WithDefaultEnum(type=CalendarTimeSlot.class, value="quarter")
   private CalendarTimeSlot weekViewSlot;

   @XmlAttribute
   @WithDefaultEnum(type=CalendarTimeSlot.class, value="quarter")
   private CalendarTimeSlot dayViewSlot;

   /**
    * A nested element rather than an attribute; WithDefault carries no value here, unlike the
    * typed default annotations above.
    */
   @XmlElement(name = "Localization")
   @WithDefault
   private CalendarLocalization calendarLocalization;


   public Boolean getMonthView()
   {
      return monthView;
   }

   public void setMonthView(Boolean monthView)
   {
      this.monthView = monthView;
   }

   public Boolean getWeekView()
   {
      return weekView;
   }

   public void setWeekView(Boolean weekView)
   {
      this.weekView = weekView;
   }

   public Boolean getDayView()
   {
      return dayView;
   }

   public void setDayView(Boolean dayView)
   {
      this.dayView = dayView;
   }

   public CalendarLocalization getCalendarLocalization()
   {
      return calendarLocalization;
   }

   public void setCalendarLocalization(CalendarLocalization calendarLocalization)
   {
      this.calendarLocalization = calendarLocalization;
   }

   public CalendarView getDefaultView()
   {
      return defaultView;
   }

   public void setDefaultView(CalendarView defaultView)
   {
      this.defaultView = defaultView;
   }

   public CalendarTimeSlot getWeekViewSlot()
   {
      return weekViewSlot;
   }

   public void setWeekViewSlot(CalendarTimeSlot weekViewSlot)
   {
      this.weekViewSlot = weekViewSlot;
   }

   public CalendarTimeSlot getDayViewSlot()
   {
      return dayViewSlot;
   }

   public void setDayViewSlot(CalendarTimeSlot dayViewSlot)
   {
      this.dayViewSlot = dayViewSlot;
   }

   @Override
   public int hashCode()
   {
      // Folds in each field's hash, with 0 for null, as result = 31 * result + h. With all seven
      // fields null the result is 31^7 = 27512614111, which wraps in int arithmetic to 1742810335.
      final int prime = 31;
      int result = 1;
      result = prime * result + ((calendarLocalization == null) ? 0 : calendarLocalization.hashCode());
      result = prime * result + ((dayView == null) ? 0 : dayView.hashCode());
      result = prime * result + ((dayViewSlot == null) ? 0 : dayViewSlot.hashCode());
      result = prime * result + ((defaultView == null) ? 0 : defaultView.hashCode());
      result = prime * result + ((monthView == null) ? 0 : monthView.hashCode());
      result = prime * result + ((weekView == null) ? 0 : weekView.hashCode());
      result = prime * result + ((weekViewSlot == null) ? 0 : weekViewSlot.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;

      if (obj == null)
         return false;

      if (getClass() != obj.getClass())
         return false;

      // The class check above guarantees this cast succeeds and makes equality reject subclasses.
      CalendarSettings other = (CalendarSettings) obj;

      if (calendarLocalization == null)
      {
         if (other.calendarLocalization != null)
            return false;
      }
      else if (!calendarLocalization.equals(other.calendarLocalization))
         return false;

      if (dayView == null)
      {
         if (other.dayView != null)
            return false;
      }
      else if (!dayView.equals(other.dayView))
         return false;

      // Enum constants are singletons, so an identity comparison is enough and also treats two
      // nulls as equal.
      if (dayViewSlot != other.dayViewSlot)
         return false;

      if (defaultView != other.defaultView)
         return false;

      // Boolean fields compare with equals, guarded for null, since boxed values need not be the
      // same object.
      if (monthView == null)
      {
         if (other.monthView != null)
            return false;
      }
      else if (!monthView.equals(other.monthView))
         return false;

      if (weekView == null)
      {
         if (other.weekView != null)
            return false;
      }
      else if (!weekView.equals(other.weekView))
         return false;

      if (weekViewSlot != other.weekViewSlot)
         return false;

      return true;
   }
}
