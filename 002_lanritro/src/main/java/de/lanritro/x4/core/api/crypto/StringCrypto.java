/*
 * Encrypts and decrypts strings with AES in GCM mode, using a key that PBKDF2 derives from the
 * password. Each encrypt call draws a fresh random salt and nonce, derives the key from that salt,
 * and returns Base64 of salt, nonce and cipher output in that order. decrypt splits the decoded
 * bytes at the same fixed offsets, derives the same key from the stored salt and lets GCM verify
 * the tag. The password is the only state shared between calls, so a value decrypts only with the
 * password it was encrypted under.
 */
package de.lanritro.x4.core.api.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypt Strings securely with a password.
 */
public class StringCrypto {
    /**
     * Both 16-byte lengths fix the stored layout: salt at bytes 0 to 15, nonce at 16 to 31, cipher
     * output from 32 on. Changing either one makes earlier values unreadable.
     */
    private static final int INIT_VECTOR_BYTE_LENGTH = 16;
    private static final int SALT_BYTE_LENGTH = 16;

    private static final String KEY_ALGORITHM = "PBKDF2WithHmacSHA256";
    private static final String KEY_SPEC_ALGORITHM = "AES";
    private static final String CIPHER_TRANSFORMATION = "AES/GCM/NoPadding";

    /**
     * No key is cached, so every encrypt and decrypt call runs the full PBKDF2 derivation again.
     */
    private final String password;

    /**
     * Creates a new instance of {@link StringCrypto} which uses the given password to encrypt or decrypt a string.
     *
     * @param password Password which is used for encryption
     */
    public StringCrypto(final String password) {
        this.password = password;
    }

    /**
     * Encrypts a string with {@code AES/GCM/NoPadding}
     *
     * @param data the string which should be encrypted in plain text.
     * @return a Base64 encoded string with under the used encryption scheme.
     */
    public String encrypt(final String data) {
        // A new salt on every call gives a different key per value, so equal plaintexts still
        // encrypt differently.
        final SecureRandom random = new SecureRandom();
        final byte[] salt = new byte[SALT_BYTE_LENGTH];
        random.nextBytes(salt);

        final SecretKeySpec key = createKey(password, salt);

        try {
            final GCMParameterSpec initVector = createRandomInitVector();
            final Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, initVector);
            // GCM appends a 16-byte tag (the 128 bits set in createRandomInitVector) to the
            // ciphertext, so 5 input bytes come out as 21 bytes.
            final byte[] cipherText = cipher.doFinal(data.getBytes());
            final byte[] saltAndIv = concatBytes(salt, initVector.getIV());
            final byte[] ivAndEncrypted = concatBytes(saltAndIv, cipherText);
            // Worked example: 16 salt bytes plus 16 nonce bytes plus 21 cipher bytes make 53
            // bytes, which Base64 encodes to 72 characters.
            return Base64.getEncoder().encodeToString(ivAndEncrypted);
        } catch (final InvalidKeyException | NoSuchPaddingException | IllegalBlockSizeException
                | NoSuchAlgorithmException | BadPaddingException | InvalidAlgorithmParameterException e) {
            throw new CryptoException("Could not encrypt data", e);
        }
    }

    /**
     * Decrypt an encrypted String in encrypted via {@link StringCrypto#encrypt(String)}. The decryption uses also a
     * GCM Scheme with AES 256.
     *
     * @param data The string which should be decrypted. The String must be encrypted via {@link #encrypt(String)}.
     * @return The decrypted String.
     */
    public String decrypt(final String data) {
        // Input that is not valid Base64 throws IllegalArgumentException here, outside the try
        // block.
        final byte[] decode = Base64.getDecoder().decode(data);
        // 32 is the salt length plus the nonce length, the smallest size that can hold the header.
        if (decode.length < 32) {
            throw new CryptoException("Value does not exceed minimum length.");
        }

        try {
            final byte[] salt = new byte[SALT_BYTE_LENGTH];
            System.arraycopy(decode, 0, salt, 0, salt.length);

            final byte[] ivBytes = new byte[INIT_VECTOR_BYTE_LENGTH];
            System.arraycopy(decode, SALT_BYTE_LENGTH, ivBytes, 0, ivBytes.length);

            // The remainder, ciphertext followed by the GCM tag, is passed to doFinal as one
            // block.
            final byte[] encryptedData = new byte[decode.length - SALT_BYTE_LENGTH - INIT_VECTOR_BYTE_LENGTH];
            System.arraycopy(decode, SALT_BYTE_LENGTH + INIT_VECTOR_BYTE_LENGTH, encryptedData, 0,
                    encryptedData.length);

            final SecretKeySpec key = createKey(password, salt);

            final Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, createInitVectorFromString(ivBytes));
            // A wrong password or altered bytes fail the tag check with AEADBadTagException, a
            // BadPaddingException, which is rethrown as CryptoException.
            final byte[] plainText = cipher.doFinal(encryptedData);
            return new String(plainText);
        } catch (final NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
            throw new CryptoException("Could not decrypt data", e);
        }
    }

    private GCMParameterSpec createRandomInitVector() {
        try {
            final SecureRandom random = SecureRandom.getInstanceStrong();
            final byte[] nonce = new byte[INIT_VECTOR_BYTE_LENGTH];
            random.nextBytes(nonce);
            // 128 is the tag length in bits, and createInitVectorFromString uses the same value so
            // both sides agree.
            return new GCMParameterSpec(128, nonce);
        } catch (final NoSuchAlgorithmException e) {
            throw new CryptoException("Could not create initial vector", e);
        }
    }

    private GCMParameterSpec createInitVectorFromString(final byte[] initVector) {
        return new GCMParameterSpec(128, initVector);
    }

    private SecretKeySpec createKey(final String password, final byte[] salt) {
        try {
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
            // Encrypt and decrypt must use the same iteration count and key length, otherwise the
            // derived keys differ.
            final KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 65536, 256); // aes-light 128 aes-192 // aes-high 256
            return new SecretKeySpec(factory.generateSecret(spec).getEncoded(), KEY_SPEC_ALGORITHM);
        } catch (final InvalidKeySpecException | NoSuchAlgorithmException e) {
            throw new CryptoException("Could not create key", e);
        }
    }

    /**
     * Returns a new array with b1 first and then b2, which is how salt, nonce and ciphertext are
     * joined.
     */
    private byte[] concatBytes(final byte[] b1, final byte[] b2) {
        final byte[] res = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, res, 0, b1.length);
        System.arraycopy(b2, 0, res, b1.length, b2.length);
        return res;
    }
}
