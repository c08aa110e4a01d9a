/*
 * Groups seven message bundles, each created on construction so a new instance has no null part.
 * The bundles are plain objects with no XML annotations here. Getters hand out the stored objects,
 * so callers edit texts in place, while setters replace a whole bundle and accept null. Equality
 * and hashing defer to each bundle's own equals and hashCode and treat null as a value.
 */
package de.lanritro.x4.server.shared.webapp.beans;

/**
* Defines texts, which should be shown as standard-messages on various places in the WebApp.
* For example the error-message for a missing attribute or the abort-button on dialogs.
*/
public class Messages {
	/**
	 * Every field starts as a fresh instance, so chained calls on a getter's result meet null only
	 * after a setter stored null.
	 */
	private ErrorMessages errorMessages = new ErrorMessages();
	
	private DialogSettings dialogSettings = new DialogSettings();

	private GeneralMessages generalMessages = new GeneralMessages();

	private LoginMessages loginMessages = new LoginMessages();
	
	private CookieConsentMessages cookieConsentMessages = new CookieConsentMessages();
	
	private GridMessages gridMessages = new GridMessages();
	
	private UiElementMessages uiElementMessages = new UiElementMessages();
	
	public ErrorMessages getErrorMessages() {
		return errorMessages;
	}
	public void setErrorMessages(ErrorMessages errorMessages) {
		this.errorMessages = errorMessages;
	}
	public DialogSettings getDialogSettings() {
		return dialogSettings;
	}
	public void setDialogSettings(DialogSettings dialogSettings) {
		this.dialogSettings = dialogSettings;
	}
	public GeneralMessages getGeneralMessages() {
		return generalMessages;
	}
	public void setGeneralMessages(GeneralMessages generalMessages) {
		this.generalMessages = generalMessages;
	}
	public LoginMessages getLoginMessages() {
		return loginMessages;
	}
	public void setLoginMessages(LoginMessages loginMessages) {
		this.loginMessages = loginMessages;
	}
	public CookieConsentMessages getCookieConsentMessages() {
		return cookieConsentMessages;
	}
	public void setCookieConsentMessages(CookieConsentMessages cookieConsentMessages) {
		this.cookieConsentMessages = cookieConsentMessages;
	}
	public GridMessages getGridMessages() {
		return gridMessages;
	}
	public void setGridMessages(GridMessages gridMessages) {
		this.gridMessages = gridMessages;
	}
	public UiElementMessages getUiElementMessages() {
		return uiElementMessages;
	}
	public void setUiElementMessages(UiElementMessages uiElementMessages) {
		this.uiElementMessages = uiElementMessages;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields are mixed in alphabetical order, not declaration order; the order fixes the value
		// but has no effect on equality.
		result = prime * result + ((cookieConsentMessages == null) ? 0 : cookieConsentMessages.hashCode());
		result = prime * result + ((dialogSettings == null) ? 0 : dialogSettings.hashCode());
		result = prime * result + ((errorMessages == null) ? 0 : errorMessages.hashCode());
		result = prime * result + ((generalMessages == null) ? 0 : generalMessages.hashCode());
		result = prime * result + ((gridMessages == null) ? 0 : gridMessages.hashCode());
		result = prime * result + ((loginMessages == null) ? 0 : loginMessages.hashCode());
		result = prime * result + ((uiElementMessages == null) ? 0 : uiElementMessages.hashCode());
		// With all seven fields null the sum is 31^7 = 27512614111, which exceeds int and wraps to
		// 1742810335; wrapping is ordinary int arithmetic and gives the same result on every run.
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance never equals a plain Messages.
		if (getClass() != obj.getClass())
			return false;
		Messages other = (Messages) obj;
		// Each bundle follows one pattern: both null passes, one null fails, otherwise the
		// bundle's own equals decides; the first mismatch returns false at once.
		if (cookieConsentMessages == null) {
			if (other.cookieConsentMessages != null)
				return false;
		} else if (!cookieConsentMessages.equals(other.cookieConsentMessages))
			return false;
		if (dialogSettings == null) {
			if (other.dialogSettings != null)
				return false;
		} else if (!dialogSettings.equals(other.dialogSettings))
			return false;
		if (errorMessages == null) {
			if (other.errorMessages != null)
				return false;
		} else if (!errorMessages.equals(other.errorMessages))
			return false;
		if (generalMessages == null) {
			if (other.generalMessages != null)
				return false;
		} else if (!generalMessages.equals(other.generalMessages))
			return false;
		if (gridMessages == null) {
			if (other.gridMessages != null)
				return false;
		} else if (!gridMessages.equals(other.gridMessages))
			return false;
		if (loginMessages == null) {
			if (other.loginMessages != null)
				return false;
		} else if (!loginMessages.equals(other.loginMessages))
			return false;
		if (uiElementMessages == null) {
			if (other.uiElementMessages != null)
				return false;
		} else if (!uiElementMessages.equals(other.uiElementMessages))
			return false;
		return true;
	}
}
