/*
 * Computes the SHA-256 digest of a byte array with Guava's Hashing and returns it as a HashCode.
 */
package de.lanritro.x4.core.api.project;

import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;

/**
 * Hashfactory for Project Files.
 *
 */
public class FileHashes {

    public HashCode generateHash(byte[] content) {
        return Hashing.sha256().hashBytes(content);
    }
}
