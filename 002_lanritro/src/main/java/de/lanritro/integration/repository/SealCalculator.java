package de.lanritro.integration.repository;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;

/**
 * Verifies the integrity seal of a deployment archive: the entry META-INF/.seal holds the hex
 * SHA-256 over the names and contents of all other entries, in name order.
 */
public class SealCalculator {

	public static final String SEAL_ENTRY = "META-INF/.seal";

	public enum SealVerification {
		VALID,
		INVALID,
		NOT_SEALED
	}

	private SealCalculator() {
	}

	public static SealVerification verifySeal(Map<String, byte[]> entries) {
		byte[] seal = entries.get(SEAL_ENTRY);
		if (seal == null) {
			return SealVerification.NOT_SEALED;
		}
		TreeMap<String, byte[]> sealed = new TreeMap<>(entries);
		sealed.remove(SEAL_ENTRY);
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			sealed.forEach((name, content) -> {
				digest.update(name.getBytes(StandardCharsets.UTF_8));
				digest.update(content);
			});
			String expected = HexFormat.of().formatHex(digest.digest());
			return expected.equalsIgnoreCase(new String(seal, StandardCharsets.US_ASCII).trim())
					? SealVerification.VALID : SealVerification.INVALID;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
