package de.lanritro.x4.core.api.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Class for hashing a string stable with the PBKDF2WithHmacSHA1 MAC algorithm, used with 65536 iterations.
 * The result hash string contains a random salt and the according
 * hash appended, to the resulting hashing value after calling {@link #hashValue(String)}, this hash string can be
 * verified by {@link #compareValueToHash(String, String)}
 */
public class StringHasher {
    /**
     * 16 salt bytes are the first 32 hex characters of a stored hash. With the 128-bit hash, a
     * full value is 32 bytes, or 64 hex characters.
     */
    private static final int SALT_BYTE_COUNT = 16;

    /**
     * Hashes the input value by using the PBKDF2WithHmacSHA1 hashing of the input value with the given salt parameter.
     * Note that the hashed value will be
     * a combination of the salt and the hashed value, so there is only one hash needed in our system
     *
     * @param value value to be hashed
     * @param salt Salt to use it in data retrieval (note: to retrieve the data, the salt value needs to be used for proving the data with {@link #compareValueToHash(String, String)}
     * @return hashed value and salt based on the input value as hex string
     */
    private String hashValue(final String value, final byte[] salt) {
        // Salt comes first because extractSalt reads it from the start of the stored string.
        final byte[] hashedValue = hashValuePBKDF2(value, salt);
        final byte[] saltAndValue = concatBytes(salt, hashedValue);
        final String hexHash = Hex.encodeHexString(saltAndValue);

        return hexHash;
    }

    /**
     * Hashes the input value by using the PBKDF2WithHmacSHA1 hashing with a randomly generated salt.
     *
     * @param value The value to be hashed
     * @return hashed value based on the input value
     */
    public String hashValue(final String value) {
        final SecureRandom random = new SecureRandom();
        final byte[] salt = new byte[SALT_BYTE_COUNT];
        random.nextBytes(salt);
        return hashValue(value, salt);
    }

    /**
     * Compares if the given value hashed match the given hash String. For this it hashes the value with the same salt
     * which was used for hashing.
     *
     * @param value the value to be compared with the stored hash
     * @param expectedHash the stored hash containing the salt
     * @return {@code true} if stored hash and computed hash value match, {@code false} otherwise
     */
    public boolean compareValueToHash(final String value, final String expectedHash) {
        // A null hash never matches. A null value still throws NullPointerException when it is
        // hashed.
        if (expectedHash == null) {
            return false;
        }

        final byte[] extractSalt = extractSalt(expectedHash);

        // Re-hashing with the stored salt must reproduce the exact string. The comparison is
        // case-sensitive, and Hex encodes in lowercase, so an uppercase stored hash returns false.
        final String hash = hashValue(value, extractSalt);

        return hash.equals(expectedHash);
    }

    /**
     * Extracts the salt used for the hashing. It does that by reading the first {@code SALT_BYTE_COUNT} bytes from the {@code hexHash} string
     *
     * @param hexHash The hex String containing the hashed value with the appended salt
     * @return the salt as byte array
     */
    private byte[] extractSalt(final String hexHash) {
        try {
            final byte[] bytes = Hex.decodeHex(hexHash);

            final byte[] salt = new byte[SALT_BYTE_COUNT];
            // A string shorter than 32 hex characters is rejected. Odd-length or non-hex input
            // fails earlier in decodeHex and is wrapped in RuntimeException.
            if (bytes.length < SALT_BYTE_COUNT) {
                throw new CryptoException("Could not extract valid salt from hash!");
            }
            System.arraycopy(bytes, 0, salt, 0, salt.length);
            return salt;
        } catch (final DecoderException e) {
            // hash and salted value could not be extracted
            throw new RuntimeException(e);
        }
    }

    private byte[] hashValuePBKDF2(final String value, final byte[] salt) {
        // password to char array
        final KeySpec keySpec = new PBEKeySpec(value.toCharArray(), salt, 65536, 128);

        try {
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            return keyFactory.generateSecret(keySpec).getEncoded();
        } catch (final NoSuchAlgorithmException | InvalidKeySpecException e) {
            // could not hash the given value
            throw new RuntimeException(e);
        }
    }


    private byte[] concatBytes(final byte[] b1, final byte[] b2) {
        final byte[] res = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, res, 0, b1.length);
        System.arraycopy(b2, 0, res, b1.length, b2.length);
        return res;
    }
}
