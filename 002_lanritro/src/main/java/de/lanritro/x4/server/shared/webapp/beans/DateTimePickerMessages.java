/*
 * Holds the fourteen texts of a date-time picker as mutable string fields, each starting at a
 * "$dateTimePicker."-prefixed default and marked @Translatable. Callers read and overwrite them
 * through paired getters and setters, which neither check nor transform values, so null or empty
 * strings are stored as given. hashCode and equals both cover exactly those fourteen fields, so
 * two instances with the same texts hash alike and compare equal. An instance used as a map key or
 * set member must not be changed afterwards, because any setter call alters its hash.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import de.lanritro.x4.server.shared.webapp.Translatable;

public class DateTimePickerMessages {

  @Translatable
  private String dateTab = "$dateTimePicker.dateTab";
  
  @Translatable
  private String dateTabLabel = "$dateTimePicker.dateTabLabel";

  @Translatable
  private String timeTab = "$dateTimePicker.timeTab";
  
  @Translatable
  private String timeTabLabel = "$dateTimePicker.timeTabLabel";

  @Translatable
  private String toggle = "$dateTimePicker.toggle";
  
  @Translatable
  private String accept = "$dateTimePicker.accept";

  @Translatable
  private String acceptLabel = "$dateTimePicker.acceptLabel";
  
  @Translatable
  private String cancel = "$dateTimePicker.cancel";

  @Translatable
  private String cancelLabel = "$dateTimePicker.cancelLabel";

  @Translatable
  private String now = "$dateTimePicker.now";

  @Translatable
  private String nowLabel = "$dateTimePicker.nowLabel";

  @Translatable
  private String today = "$dateTimePicker.today";

  @Translatable
  private String prevButtonTitle = "$dateTimePicker.prevButtonTitle";

  @Translatable
  private String nextButtonTitle = "$dateTimePicker.nextButtonTitle";

  /**
   * Kept with an empty body so the class has a public no-argument constructor; the field
   * initializers supply every default, so a fresh instance holds no null.
   */
  public DateTimePickerMessages() {
  
  }

  /**
   * Getters return the stored value directly; until a setter runs, that is the "$"-prefixed
   * default from the initializer.
   */
  public String getDateTab() {
    return dateTab;
  }

  /**
   * Setters store the argument as is; null is accepted, hashCode then counts the field as 0 and
   * equals treats it as equal only to another null.
   */
  public void setDateTab(String dateTab) {
    this.dateTab = dateTab;
  }

  public String getDateTabLabel() {
    return dateTabLabel;
  }

  public void setDateTabLabel(String dateTabLabel) {
    this.dateTabLabel = dateTabLabel;
  }

  public String getTimeTab() {
    return timeTab;
  }

  public void setTimeTab(String timeTab) {
    this.timeTab = timeTab;
  }

  public String getTimeTabLabel() {
    return timeTabLabel;
  }

  public void setTimeTabLabel(String timeTabLabel) {
    this.timeTabLabel = timeTabLabel;
  }

  public String getToggle() {
    return toggle;
  }

  public void setToggle(String toggle) {
    this.toggle = toggle;
  }

  public String getAccept() {
    return accept;
  }

  public void setAccept(String accept) {
    this.accept = accept;
  }

  public String getAcceptLabel() {
    return acceptLabel;
  }

  public void setAcceptLabel(String acceptLabel) {
    this.acceptLabel = acceptLabel;
  }

  public String getCancel() {
    return cancel;
  }

  public void setCancel(String cancel) {
    this.cancel = cancel;
  }

  public String getCancelLabel() {
    return cancelLabel;
  }

  public void setCancelLabel(String cancelLabel) {
    this.cancelLabel = cancelLabel;
  }

  public String getNow() {
    return now;
  }

  public void setNow(String now) {
    this.now = now;
  }

  public String getNowLabel() {
    return nowLabel;
  }

  public void setNowLabel(String nowLabel) {
    this.nowLabel = nowLabel;
  }

  public String getToday() {
    return today;
  }

  public void setToday(String today) {
    this.today = today;
  }

  public String getPrevButtonTitle() {
    return prevButtonTitle;
  }

  public void setPrevButtonTitle(String prevButtonTitle) {
    this.prevButtonTitle = prevButtonTitle;
  }

  public String getNextButtonTitle() {
    return nextButtonTitle;
  }

  public void setNextButtonTitle(String nextButtonTitle) {
    this.nextButtonTitle = nextButtonTitle;
  }

  /**
   * Folds the fields in alphabetical order with multiplier 31, starting at 1 and adding 0 for a
   * null field. For example, a null accept turns 1 into 31, and a null acceptLabel then gives 31 *
   * 31 = 961. Int arithmetic wraps on overflow without error, so the result may be negative.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((accept == null) ? 0 : accept.hashCode());
    result = prime * result + ((acceptLabel == null) ? 0 : acceptLabel.hashCode());
    result = prime * result + ((cancel == null) ? 0 : cancel.hashCode());
    result = prime * result + ((cancelLabel == null) ? 0 : cancelLabel.hashCode());
    result = prime * result + ((dateTab == null) ? 0 : dateTab.hashCode());
    result = prime * result + ((dateTabLabel == null) ? 0 : dateTabLabel.hashCode());
    result = prime * result + ((nextButtonTitle == null) ? 0 : nextButtonTitle.hashCode());
    result = prime * result + ((now == null) ? 0 : now.hashCode());
    result = prime * result + ((nowLabel == null) ? 0 : nowLabel.hashCode());
    result = prime * result + ((prevButtonTitle == null) ? 0 : prevButtonTitle.hashCode());
    result = prime * result + ((timeTab == null) ? 0 : timeTab.hashCode());
    result = prime * result + ((timeTabLabel == null) ? 0 : timeTabLabel.hashCode());
    result = prime * result + ((today == null) ? 0 : today.hashCode());
    result = prime * result + ((toggle == null) ? 0 : toggle.hashCode());
    return result;
  }

  /**
   * Compares the same fourteen fields hashCode uses and returns false at the first difference; two
   * nulls count as equal, a null against a non-null as different.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Comparing getClass rather than using instanceof means an instance of a subclass would never
    // equal a plain DateTimePickerMessages, even with identical texts.
    if (getClass() != obj.getClass()) {
      return false;
    }
    // The cast cannot fail, because the class check above has already ensured obj has exactly this
    // class.
    DateTimePickerMessages other = (DateTimePickerMessages) obj;
    if (accept == null) {
      if (other.accept != null) {
        return false;
      }
    } else if (!accept.equals(other.accept)) {
      return false;
    }
    if (acceptLabel == null) {
      if (other.acceptLabel != null) {
        return false;
      }
    } else if (!acceptLabel.equals(other.acceptLabel)) {
      return false;
    }
    if (cancel == null) {
      if (other.cancel != null) {
        return false;
      }
    } else if (!cancel.equals(other.cancel)) {
      return false;
    }
    if (cancelLabel == null) {
      if (other.cancelLabel != null) {
        return false;
      }
    } else if (!cancelLabel.equals(other.cancelLabel)) {
      return false;
    }
    if (dateTab == null) {
      if (other.dateTab != null) {
        return false;
      }
    } else if (!dateTab.equals(other.dateTab)) {
      return false;
    }
    if (dateTabLabel == null) {
      if (other.dateTabLabel != null) {
        return false;
      }
    } else if (!dateTabLabel.equals(other.dateTabLabel)) {
      return false;
    }
    if (nextButtonTitle == null) {
      if (other.nextButtonTitle != null) {
        return false;
      }
    } else if (!nextButtonTitle.equals(other.nextButtonTitle)) {
      return false;
    }
    if (now == null) {
      if (other.now != null) {
        return false;
      }
    } else if (!now.equals(other.now)) {
      return false;
    }
    if (nowLabel == null) {
      if (other.nowLabel != null) {
        return false;
      }
    } else if (!nowLabel.equals(other.nowLabel)) {
      return false;
    }
    if (prevButtonTitle == null) {
      if (other.prevButtonTitle != null) {
        return false;
      }
    } else if (!prevButtonTitle.equals(other.prevButtonTitle)) {
      return false;
    }
    if (timeTab == null) {
      if (other.timeTab != null) {
        return false;
      }
    } else if (!timeTab.equals(other.timeTab)) {
      return false;
    }
    if (timeTabLabel == null) {
      if (other.timeTabLabel != null) {
        return false;
      }
    } else if (!timeTabLabel.equals(other.timeTabLabel)) {
      return false;
    }
    if (today == null) {
      if (other.today != null) {
        return false;
      }
    } else if (!today.equals(other.today)) {
      return false;
    }
    // toggle is checked last; reaching the final return means all fourteen fields matched.
    if (toggle == null) {
      if (other.toggle != null) {
        return false;
      }
    } else if (!toggle.equals(other.toggle)) {
      return false;
    }
    return true;
  }
}
