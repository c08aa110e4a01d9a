/*
 * Holds the issuer and account that the adapter writes into the QR code's otpauth label and issuer
 * parameter. Both default to empty strings and are declared optional, yet the QR operation rejects
 * either one when it is empty.
 */
package de.lanritro.x4.adapter.totpgenerator;

import de.lanritro.integration.adapter.annotations.AdapterParameter;
import de.lanritro.integration.adapter.core.AdapterParameterDataType;

public class TOTPGeneratorConfiguration {

	@AdapterParameter(dataType = AdapterParameterDataType.STRING, description = "Company or organization name which issues the one-time passwords.", optional = true)
	private String issuer = "";

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String value) {
		this.issuer = value;
	}

	@AdapterParameter(dataType = AdapterParameterDataType.STRING, description = "User id in the system where the one-time passwords are issued - typically an e-mail or username.", optional = true)
	private String account = "";

	public String getAccount() {
		return account;
	}

	public void setAccount( String value ) {
		this.account = value;
	}
}
