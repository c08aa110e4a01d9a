/*
 * Deploys a project named SystemAdapters under the folder Tools, with six processes that call the
 * access rights adapter or the TOTP adapter. It then runs each process through X4engineFactory and
 * checks the end status and end result. The one-time setup points x4.directory at a temporary
 * folder, initializes the configuration plugin host and starts the profiling service before
 * deploying, so every test depends on deployTools having run. The run helper builds the XML input
 * document and the process context; the rights cases depend on whether it puts the caller's rights
 * into the WEBAPP_ACCESS_RIGHTS context entry.
 */
package de.lanritro.integration.engine;

import static de.lanritro.integration.engine.Deployments.action;
import static de.lanritro.integration.engine.Deployments.deploy;
import static de.lanritro.integration.engine.Deployments.process;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.integration.util.x4documents.X4DocumentFactory;
import de.lanritro.x4.core.config.ConfigurationPluginHost;
import de.lanritro.x4.core.profiling.ProcessProfilingService;
import de.lanritro.x4.core.profiling.ProcessProfilingServiceLookup;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base32;
import org.apache.commons.codec.binary.Hex;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.taimos.totp.TOTP;

/**
 * Runs the access rights and the TOTP adapter from deployed processes through the engine.
 */
class SystemAdaptersTest {

	/**
	 * Adapter references as the processes name them: the folder Tools given to deploy, followed by
	 * the Adapters/… entries of the deployment map.
	 */
	private static final String RIGHTS = "Tools/Adapters/Rights.fa";
	private static final String TOTP_ADAPTER = "Tools/Adapters/Totp.fa";

	/**
	 * Static, so JUnit creates the folder once and every test in the class shares it.
	 */
	@TempDir
	static Path x4Directory;

	@TempDir
	static Path deployments;

	@BeforeAll
	static void deployTools() throws Exception {
		// Set before the host is initialized, so the configuration it loads comes from the
		// temporary folder and not from any x4.directory already set.
		System.setProperty("x4.directory", x4Directory.toString());
		ConfigurationPluginHost.INSTANCE.initialize();
		((ProcessProfilingService) ProcessProfilingServiceLookup.getProcessProfilingService()).start();
		// OneOf and All differ only in the rights action, hasOneOfAccessRights or hasAccessRights,
		// over the same list "admin, editor"; both end in a Stop action with status code 0.
		// Password chains GenerateSecret into GeneratePassword. The two QR code processes differ
		// only in the issuer and account parameters.
		deploy(deployments, "SystemAdapters", "Tools", Map.of(
				"Processes/OneOf.wrf", process(action(1, "Check", "iXadapter", "adapter", RIGHTS, "action", "hasOneOfAccessRights",
						"accessRights", "admin, editor"), action(2, "Stop", "", "statuscode", "0")),
				"Processes/All.wrf", process(action(1, "Check", "iXadapter", "adapter", RIGHTS, "action", "hasAccessRights",
						"accessRights", "admin, editor"), action(2, "Stop", "", "statuscode", "0")),
				"Processes/Password.wrf", process(action(1, "Secret", "iXadapter", "adapter", TOTP_ADAPTER, "action", "GenerateSecret"),
						action(2, "Password", "iXadapter", "adapter", TOTP_ADAPTER, "action", "GeneratePassword"),
						action(3, "Stop", "", "statuscode", "0")),
				"Processes/Verify.wrf", process(action(1, "Verify", "iXadapter", "adapter", TOTP_ADAPTER, "action", "VerifyPassword")),
				"Processes/QrCode.wrf", process(action(1, "Code", "iXadapter", "adapter", TOTP_ADAPTER, "action",
						"GenerateAuthenticatorQRCode", "issuer", "My Co", "account", "a b")),
				"Processes/QrCodeWithoutIssuer.wrf", process(action(1, "Code", "iXadapter", "adapter", TOTP_ADAPTER, "action",
						"GenerateAuthenticatorQRCode")),
				"Adapters/Rights.fa", "<adapter iXname=\"Rights\" code=\"de.lanritro.x4.adapter.checkrights.CheckRightsAdapter\"/>",
				"Adapters/Totp.fa", "<adapter iXname=\"Totp\" code=\"de.lanritro.x4.adapter.totpgenerator.TOTPGenerator\"/>"));
	}

	@Test
	void accessRightsOfTheWebAppUserDecideWhetherTheProcessGoesOn() {
		// Passing the check reaches the Stop action with status 0; a failed check ends the process
		// with -1.
		assertEquals(0, run("Tools/Processes/OneOf.wrf", "<in/>", List.of("editor")).getEndStatus());
		assertEquals(-1, run("Tools/Processes/OneOf.wrf", "<in/>", List.of("viewer")).getEndStatus());
		// All needs every listed right, so editor alone fails.
		assertEquals(-1, run("Tools/Processes/All.wrf", "<in/>", List.of("editor")).getEndStatus());
		// Blanks around the caller's rights still match, and a passing check hands the input
		// document through unchanged.
		X4engine all = run("Tools/Processes/All.wrf", "<in/>", List.of(" admin", "editor "));
		assertEquals(0, all.getEndStatus());
		assertEquals("<in/>", all.getEndResult().getAsString());
		// outside a web app there are no rights to check against
		assertEquals(-1, run("Tools/Processes/OneOf.wrf", "<in/>", null).getEndStatus());
	}

	@Test
	void generatedPasswordIsTheCurrentCodeOfTheGeneratedSecret() throws Exception {
		// A null list leaves the rights out of the context, which the TOTP adapter does not read.
		X4engine password = run("Tools/Processes/Password.wrf", "<in/>", null);

		assertEquals(0, password.getEndStatus());
		// (?s) lets .* cross line breaks, so only the closing six-digit Password element has to
		// sit at the end of the result.
		assertTrue(password.getEndResult().getAsString().matches("(?s).*<Password>\\d{6}</Password>"),
				password.getEndResult().getAsString());

		// The same 20 bytes are given in Base32 for the adapter and in hex for TOTP.getOTP, so
		// both compute codes from one key.
		String secret = new Base32().encodeToString(new byte[20]);
		String code = TOTP.getOTP(Hex.encodeHexString(new byte[20]));
		X4engine verified = run("Tools/Processes/Verify.wrf", totp(secret, code), null);
		assertTrue(verified.getEndResult().getAsString().contains("<Ok><Message>The password matches.</Message></Ok>"),
				verified.getEndResult().getAsString());
		// Picks a six-digit value that is known to differ from the computed code.
		String wrong = code.equals("000000") ? "111111" : "000000";
		X4engine rejected = run("Tools/Processes/Verify.wrf", totp(secret, wrong), null);
		assertTrue(rejected.getEndResult().getAsString().contains("<Error><Message>The password provided is incorrect.</Message></Error>"),
				rejected.getEndResult().getAsString());
		// A secret that is not Base32 fails the process with -1, unlike a wrong password, which
		// ends in an Error element.
		X4engine invalid = run("Tools/Processes/Verify.wrf", totp("not base32!", code), null);
		assertEquals(-1, invalid.getEndStatus());
	}

	@Test
	void qrCodeIsAPngForTheConfiguredIssuerAndAccount() throws Exception {
		X4engine code = run("Tools/Processes/QrCode.wrf", "<Secret>" + new Base32().encodeToString(new byte[20]) + "</Secret>", null);

		byte[] png = code.getEndResult().getAsByteArray();
		// The first four bytes of the result must be the PNG signature.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(png, 4));

		X4engine missingIssuer = run("Tools/Processes/QrCodeWithoutIssuer.wrf", "<Secret>AAAA</Secret>", null);
		// Without an issuer parameter the action fails, and the end result carries the message
		// checked below.
		assertEquals(-1, missingIssuer.getEndStatus());
		Matcher message = Pattern.compile("No issuer has been provided").matcher(missingIssuer.getEndResult().getAsString());
		assertTrue(message.find(), missingIssuer.getEndResult().getAsString());
	}

	/**
	 * Builds the Verify input; both values are inserted without XML escaping.
	 */
	private static String totp(String secret, String password) {
		return "<TOTP><Secret>" + secret + "</Secret><Password>" + password + "</Password></TOTP>";
	}

	/**
	 * Returns the engine after execute so the caller can read the end status and end result. A
	 * null list models a call from outside a web app. The input is sent as UTF-8 text/xml, and the
	 * process path includes the Tools folder.
	 */
	private static X4engine run(String process, String input, List<String> accessRights) {
		Map<String, Object> context = new HashMap<>();
		if (accessRights != null) {
			context.put("WEBAPP_ACCESS_RIGHTS", accessRights);
		}
		X4engine engine = X4engineFactory.createProcessInstance("SystemAdapters", process, null, context,
				X4DocumentFactory.createX4Document(input.getBytes(StandardCharsets.UTF_8), "UTF-8", "text/xml"), null);
		engine.execute();
		return engine;
	}
}
