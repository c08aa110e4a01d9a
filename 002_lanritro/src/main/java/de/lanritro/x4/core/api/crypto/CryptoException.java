/*
 * Unchecked exception for crypto failures, made with a message alone or with the underlying cause
 * kept.
 */
package de.lanritro.x4.core.api.crypto;

/**
 * Encrypting, decrypting or hashing failed.
 */
public class CryptoException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
