/*
 * One shared zero-length byte array, so callers need not allocate their own.
 */
package de.lanritro.integration.util;

public class EmptyArrays {

	public static final byte[] BYTE_ARRAY = new byte[0];

	private EmptyArrays() {
	}
}
