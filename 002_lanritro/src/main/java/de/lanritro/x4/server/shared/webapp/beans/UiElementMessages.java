/*
 * Bundles the message sets for three date-related input elements, each created on construction and
 * exposed through plain getters and setters, with equality and hashing by value that accept null
 * fields.
 */
package de.lanritro.x4.server.shared.webapp.beans;

public class UiElementMessages {
	/**
	 * Fresh instances, so a new object returns non-null sets until a setter stores null; getters
	 * return the stored object, not a copy.
	 */
	private DateInputMessages dateInputMessages = new DateInputMessages();
	private DatePickerMessages datePickerMessages = new DatePickerMessages();
	private DateTimePickerMessages dateTimePickerMessages = new DateTimePickerMessages();
	public DateInputMessages getDateInputMessages() {
		return dateInputMessages;
	}
	public void setDateInputMessages(DateInputMessages dateInputMessages) {
		this.dateInputMessages = dateInputMessages;
	}
	public DatePickerMessages getDatePickerMessages() {
		return datePickerMessages;
	}
	public void setDatePickerMessages(DatePickerMessages datePickerMessages) {
		this.datePickerMessages = datePickerMessages;
	}
	public DateTimePickerMessages getDateTimePickerMessages() {
		return dateTimePickerMessages;
	}
	public void setDateTimePickerMessages(DateTimePickerMessages dateTimePickerMessages) {
		this.dateTimePickerMessages = dateTimePickerMessages;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null part adds 0, so all three null gives 31^3 = 29791; the order of these three lines
		// fixes the value.
		result = prime * result + ((dateInputMessages == null) ? 0 : dateInputMessages.hashCode());
		result = prime * result + ((datePickerMessages == null) ? 0 : datePickerMessages.hashCode());
		result = prime * result + ((dateTimePickerMessages == null) ? 0 : dateTimePickerMessages.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class check keeps subclass instances unequal to this type, which keeps equals
		// symmetric.
		if (getClass() != obj.getClass())
			return false;
		UiElementMessages other = (UiElementMessages) obj;
		// Both null passes, one null fails, otherwise the part's own equals decides.
		if (dateInputMessages == null) {
			if (other.dateInputMessages != null)
				return false;
		} else if (!dateInputMessages.equals(other.dateInputMessages))
			return false;
		if (datePickerMessages == null) {
			if (other.datePickerMessages != null)
				return false;
		} else if (!datePickerMessages.equals(other.datePickerMessages))
			return false;
		if (dateTimePickerMessages == null) {
			if (other.dateTimePickerMessages != null)
				return false;
		} else if (!dateTimePickerMessages.equals(other.dateTimePickerMessages))
			return false;
		return true;
	}
}
