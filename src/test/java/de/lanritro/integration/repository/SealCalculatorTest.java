package de.lanritro.integration.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.lanritro.integration.repository.SealCalculator.SealVerification;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SealCalculatorTest {

	@Test
	void acceptsOnlyAnUnchangedSealedArchive() throws Exception {
		Map<String, byte[]> entries = new HashMap<>();
		entries.put("META-INF/.deployment", "<Deployment/>".getBytes(StandardCharsets.UTF_8));
		entries.put("Orders.zip", new byte[] { 1, 2, 3 });
		assertEquals(SealVerification.NOT_SEALED, SealCalculator.verifySeal(entries));

		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.update("META-INF/.deployment".getBytes(StandardCharsets.UTF_8));
		digest.update("<Deployment/>".getBytes(StandardCharsets.UTF_8));
		digest.update("Orders.zip".getBytes(StandardCharsets.UTF_8));
		digest.update(new byte[] { 1, 2, 3 });
		entries.put(SealCalculator.SEAL_ENTRY, HexFormat.of().formatHex(digest.digest()).getBytes(StandardCharsets.US_ASCII));
		assertEquals(SealVerification.VALID, SealCalculator.verifySeal(entries));

		entries.put("Orders.zip", new byte[] { 1, 2, 4 });
		assertEquals(SealVerification.INVALID, SealCalculator.verifySeal(entries));
	}
}
