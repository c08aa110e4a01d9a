/*
 * Translatable texts for a date picker: today, toggle, and the previous and next button titles.
 * Each field starts as a $-prefixed key under datePicker, so a new instance already carries all
 * four keys. Setters may replace them with other text or with null. Equality and hash code cover
 * all four strings.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import de.lanritro.x4.server.shared.webapp.Translatable;

public class DatePickerMessages
{
   /**
    * The initializer runs on construction, so the field is null only if it is later set to null.
    */
   @Translatable
   private String today = "$datePicker.today";

   @Translatable
   private String toggle = "$datePicker.toggle";

   @Translatable
   private String prevButtonTitle = "$datePicker.prevButtonTitle";

   @Translatable
   private String nextButtonTitle = "$datePicker.nextButtonTitle";


   public String getToday()
   {
      return today;
   }

   public void setToday(String today)
   {
      this.today = today;
   }

   public String getToggle()
   {
      return toggle;
   }

   public void setToggle(String toggle)
   {
      this.toggle = toggle;
   }

   public String getPrevButtonTitle()
   {
      return prevButtonTitle;
   }

   public void setPrevButtonTitle(String prevButtonTitle)
   {
      this.prevButtonTitle = prevButtonTitle;
   }

   public String getNextButtonTitle()
   {
      return nextButtonTitle;
   }

   public void setNextButtonTitle(String nextButtonTitle)
   {
      this.nextButtonTitle = nextButtonTitle;
   }

   @Override
   public int hashCode()
   {
      // Folds the four strings in the order next, prev, today, toggle as result = 31 * result + h,
      // with null giving 0. Two fresh instances get equal hashes because their keys are equal.
      final int prime = 31;
      int result = 1;
      result = prime * result + ((nextButtonTitle == null) ? 0 : nextButtonTitle.hashCode());
      result = prime * result + ((prevButtonTitle == null) ? 0 : prevButtonTitle.hashCode());
      result = prime * result + ((today == null) ? 0 : today.hashCode());
      result = prime * result + ((toggle == null) ? 0 : toggle.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;

      if (obj == null)
         return false;

      // Requires an exact class match, so a subclass instance never equals this one even with the
      // same texts.
      if (getClass() != obj.getClass())
         return false;

      DatePickerMessages other = (DatePickerMessages) obj;

      // Each string is null-checked before equals, since the setters accept null.
      if (nextButtonTitle == null)
      {
         if (other.nextButtonTitle != null)
            return false;
      }
      else if (!nextButtonTitle.equals(other.nextButtonTitle))
         return false;

      if (prevButtonTitle == null)
      {
         if (other.prevButtonTitle != null)
            return false;
      }
      else if (!prevButtonTitle.equals(other.prevButtonTitle))
         return false;

      if (today == null)
      {
         if (other.today != null)
            return false;
      }
      else if (!today.equals(other.today))
         return false;

      if (toggle == null)
      {
         if (other.toggle != null)
            return false;
      }
      else if (!toggle.equals(other.toggle))
         return false;

      return true;
   }
}
