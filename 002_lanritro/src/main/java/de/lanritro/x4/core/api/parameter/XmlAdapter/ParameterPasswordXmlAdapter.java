package de.lanritro.x4.core.api.parameter.XmlAdapter;

import com.google.common.base.Strings;

import de.lanritro.x4.core.api.crypto.StringCrypto;
import de.lanritro.x4.core.api.parameter.ProjectParameter;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Before marshalling the password will be encrypted.
 * After unmarshalling the password will be decrypted.
 * 
 *
 * @param <T>
 */
public class ParameterPasswordXmlAdapter<T extends ProjectParameter> extends XmlAdapter<T, T> {

	/** The password. */
	private static final String PASSWORD = "<PASSWORD>";
	
	
	/** The string crypto. */
	private final StringCrypto stringCrypto = new StringCrypto(PASSWORD);
	
	/**
	 * Unmarshal.
	 *
	 * @param v the v
	 * @return the t
	 * @throws Exception the exception
	 */
	@Override
	public T unmarshal(T v) throws Exception {		
		// Only parameters whose type is exactly "Password" are changed. A null type throws
		// NullPointerException.
		if(isPasswordType(v)) {
			decrypt(v);	
		}				
		
		return v;
	}

	/**
	 * Marshal.
	 *
	 * @param v the v
	 * @return the t
	 * @throws Exception the exception
	 */
	@Override
	public T marshal(T v) throws Exception {
		// Marshalling mutates v in place, so afterwards the same object holds the ciphertext.
		if(isPasswordType(v)) {		
			encrypt(v);
		}
	
		return v;
	}	
	
	/**
	 * Decrypt.
	 *
	 * @param v the v
	 */
	private void decrypt(ProjectParameter v) {		
		// Null or empty values pass through unchanged.
		if(isNotEmptyOrNull(v)) {
			// Both the ciphertext and the plaintext are kept, so that marshal can write the stored
			// ciphertext back when the value is unchanged.
			v.setEncryptedValue(v.getValue());
			v.setValue(stringCrypto.decrypt(v.getValue()));		
			v.setPreviousValue(v.getValue());
		} else {
			v.setValue(v.getValue());
		}
	}
	
	/**
	 * Encrypt.
	 *
	 * @param v the v
	 */
	private void encrypt (ProjectParameter v) {
		if(isNotEmptyOrNull(v)) {
			// An unchanged value reuses the stored ciphertext. Any edited value is encrypted
			// again.
			if(v.getValue().equals(v.getPreviousValue())) {
				v.setValue(v.getEncryptedValue());
			} else {
				encryptValue(v);
			}
			// v now holds the ciphertext, which counts as unchanged, so marshalling v again writes
			// it as it is.
			v.setEncryptedValue(v.getValue());
			v.setPreviousValue(v.getValue());
		} else {
			v.setValue(v.getValue());
	}
	}
	
	/**
	 * Encrypt value.
	 *
	 * @param v the v
	 */
	private void encryptValue (ProjectParameter v) {
		v.setValue(stringCrypto.encrypt(v.getValue()));	
	}
	
	/**
	 * Checks if is password type.
	 *
	 * @param v the v
	 * @return true, if is password type
	 */
	private boolean isPasswordType(T v) {
		return v.getType().equals("Password");
	}
	
	/**
	 * Checks if is not empty or null.
	 *
	 * @param v the v
	 * @return true, if is not empty or null
	 */
	private boolean isNotEmptyOrNull(ProjectParameter v) {
		return !Strings.isNullOrEmpty(v.getValue());
	}
	
}
