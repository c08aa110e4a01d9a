/*
 * Holds twelve error and validation texts for the web application as mutable string fields, each
 * starting at a "$"-prefixed default and marked @Translatable. Getters and setters pass values
 * through unchanged, including null. hashCode and equals cover exactly those twelve fields, so
 * instances with the same texts are interchangeable as map keys, as long as no setter runs while
 * an instance sits in a hashed collection.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import de.lanritro.x4.server.shared.webapp.Translatable;

/**
 * No constructor is declared, so Java provides a public no-argument one, and a new instance has
 * every field at its initializer default rather than null.
 */
public class ErrorMessages {

  /**
   * Each default is "$" followed by the field name itself, without the dotted prefix the picker
   * texts use. A new text should follow that form and be added to both hashCode and equals.
   */
  @Translatable
  private String errorHeader = "$errorHeader";

  @Translatable
  private String notFoundHeader = "$notFoundHeader";

  @Translatable
  private String notFoundText = "$notFoundText";

  @Translatable
  private String notFoundToStart = "$notFoundToStart";

  @Translatable
  private String multipleNavigationHeader = "$multipleNavigationHeader";

  @Translatable
  private String multipleNavigationText = "$multipleNavigationText";

  @Translatable
  private String componentNameNotDeclared = "$componentNameNotDeclared";

  @Translatable
  private String forbiddenHeader = "$forbiddenHeader";

  @Translatable
  private String forbiddenText = "$forbiddenText";

  @Translatable
  private String dataReloaded = "$dataReloaded";

  @Translatable
  private String decimalValidation = "$decimalValidation";

  @Translatable
  private String integerValidation = "$integerValidation";

  /**
   * Getters return the stored value directly; before any setter call, that is the "$"-prefixed
   * default.
   */
  public String getErrorHeader() {
    return errorHeader;
  }

  /**
   * Setters store the argument without checks; a null value is allowed, hashes as 0 and equals
   * only another null.
   */
  public void setErrorHeader(String errorHeader) {
    this.errorHeader = errorHeader;
  }

  public String getNotFoundHeader() {
    return notFoundHeader;
  }

  public void setNotFoundHeader(String notFoundHeader) {
    this.notFoundHeader = notFoundHeader;
  }

  public String getNotFoundText() {
    return notFoundText;
  }

  public void setNotFoundText(String notFoundText) {
    this.notFoundText = notFoundText;
  }

  public String getMultipleNavigationHeader() {
    return multipleNavigationHeader;
  }

  public void setMultipleNavigationHeader(String multipleNavigationHeader) {
    this.multipleNavigationHeader = multipleNavigationHeader;
  }

  public String getMultipleNavigationText() {
    return multipleNavigationText;
  }

  public void setMultipleNavigationText(String multipleNavigationText) {
    this.multipleNavigationText = multipleNavigationText;
  }

  public String getNotFoundToStart() {
    return notFoundToStart;
  }

  public void setNotFoundToStart(String notFoundToStart) {
    this.notFoundToStart = notFoundToStart;
  }

  public String getComponentNameNotDeclared() {
    return componentNameNotDeclared;
  }

  public void setComponentNameNotDeclared(String componentNameNotDeclared) {
    this.componentNameNotDeclared = componentNameNotDeclared;
  }

  public String getForbiddenHeader() {
    return forbiddenHeader;
  }

  public void setForbiddenHeader(String forbiddenHeader) {
    this.forbiddenHeader = forbiddenHeader;
  }

  public String getForbiddenText() {
    return forbiddenText;
  }

  public void setForbiddenText(String forbiddenText) {
    this.forbiddenText = forbiddenText;
  }

  public String getDataReloaded() {
    return dataReloaded;
  }

  public void setDataReloaded(String dataReloaded) {
    this.dataReloaded = dataReloaded;
  }

  public String getDecimalValidation() {
    return decimalValidation;
  }

  public void setDecimalValidation(String decimalValidation) {
    this.decimalValidation = decimalValidation;
  }

  public String getIntegerValidation() {
    return integerValidation;
  }

  public void setIntegerValidation(String integerValidation) {
    this.integerValidation = integerValidation;
  }

  /**
   * Combines the twelve fields in alphabetical order, starting at 1 and computing 31 * result plus
   * the field hash at each step, with 0 for a null field. For example, if componentNameNotDeclared
   * and dataReloaded were both null, result would go 1, 31, 961 over the first two steps. Overflow
   * wraps silently in int arithmetic.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((componentNameNotDeclared == null) ? 0 : componentNameNotDeclared.hashCode());
    result = prime * result + ((dataReloaded == null) ? 0 : dataReloaded.hashCode());
    result = prime * result + ((decimalValidation == null) ? 0 : decimalValidation.hashCode());
    result = prime * result + ((errorHeader == null) ? 0 : errorHeader.hashCode());
    result = prime * result + ((forbiddenHeader == null) ? 0 : forbiddenHeader.hashCode());
    result = prime * result + ((forbiddenText == null) ? 0 : forbiddenText.hashCode());
    result = prime * result + ((integerValidation == null) ? 0 : integerValidation.hashCode());
    result = prime * result + ((multipleNavigationHeader == null) ? 0 : multipleNavigationHeader.hashCode());
    result = prime * result + ((multipleNavigationText == null) ? 0 : multipleNavigationText.hashCode());
    result = prime * result + ((notFoundHeader == null) ? 0 : notFoundHeader.hashCode());
    result = prime * result + ((notFoundText == null) ? 0 : notFoundText.hashCode());
    result = prime * result + ((notFoundToStart == null) ? 0 : notFoundToStart.hashCode());
    return result;
  }

  /**
   * Checks identity, null and exact class first, then compares the twelve fields in the same order
   * as hashCode, returning false at the first mismatch.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Exact class comparison means a subclass instance with the same texts would not equal an
    // ErrorMessages, which keeps equals symmetric.
    if (getClass() != obj.getClass()) {
      return false;
    }
    // The cast cannot throw, since the class check above has passed.
    ErrorMessages other = (ErrorMessages) obj;
    if (componentNameNotDeclared == null) {
      if (other.componentNameNotDeclared != null) {
        return false;
      }
    } else if (!componentNameNotDeclared.equals(other.componentNameNotDeclared)) {
      return false;
    }
    if (dataReloaded == null) {
      if (other.dataReloaded != null) {
        return false;
      }
    } else if (!dataReloaded.equals(other.dataReloaded)) {
      return false;
    }
    if (decimalValidation == null) {
      if (other.decimalValidation != null) {
        return false;
      }
    } else if (!decimalValidation.equals(other.decimalValidation)) {
      return false;
    }
    if (errorHeader == null) {
      if (other.errorHeader != null) {
        return false;
      }
    } else if (!errorHeader.equals(other.errorHeader)) {
      return false;
    }
    if (forbiddenHeader == null) {
      if (other.forbiddenHeader != null) {
        return false;
      }
    } else if (!forbiddenHeader.equals(other.forbiddenHeader)) {
      return false;
    }
    if (forbiddenText == null) {
      if (other.forbiddenText != null) {
        return false;
      }
    } else if (!forbiddenText.equals(other.forbiddenText)) {
      return false;
    }
    if (integerValidation == null) {
      if (other.integerValidation != null) {
        return false;
      }
    } else if (!integerValidation.equals(other.integerValidation)) {
      return false;
    }
    if (multipleNavigationHeader == null) {
      if (other.multipleNavigationHeader != null) {
        return false;
      }
    } else if (!multipleNavigationHeader.equals(other.multipleNavigationHeader)) {
      return false;
    }
    if (multipleNavigationText == null) {
      if (other.multipleNavigationText != null) {
        return false;
      }
    } else if (!multipleNavigationText.equals(other.multipleNavigationText)) {
      return false;
    }
    if (notFoundHeader == null) {
      if (other.notFoundHeader != null) {
        return false;
      }
    } else if (!notFoundHeader.equals(other.notFoundHeader)) {
      return false;
    }
    if (notFoundText == null) {
      if (other.notFoundText != null) {
        return false;
      }
    } else if (!notFoundText.equals(other.notFoundText)) {
      return false;
    }
    // notFoundToStart is the last field checked; reaching the final true means all twelve matched.
    if (notFoundToStart == null) {
      if (other.notFoundToStart != null) {
        return false;
      }
    } else if (!notFoundToStart.equals(other.notFoundToStart)) {
      return false;
    }
    return true;
  }
}
