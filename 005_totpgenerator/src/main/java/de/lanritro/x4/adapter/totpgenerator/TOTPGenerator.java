/*
 * Exposes four adapter operations for time-based one-time passwords: creating a random Base32
 * secret, computing the current code for a secret, checking a submitted code against a secret, and
 * drawing an otpauth URI as a PNG QR code. Secrets travel as Base32 strings. For code generation
 * and checking they are decoded with commons-codec and passed in hex form to TOTP.getOTP. Issuer
 * and account come from the shared configuration bean, and only the QR operation needs them. A
 * wrong password is reported by setting status 403 and returning an Error bean, not by throwing.
 */
package de.lanritro.x4.adapter.totpgenerator;

import com.google.common.base.Strings;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;

import de.lanritro.integration.adapter.annotations.AdapterDescription;
import de.lanritro.integration.adapter.annotations.AdapterIcon;
import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.core.AdapterExecutionException;
import de.lanritro.integration.adapter.core.BaseAdapter;
import de.lanritro.integration.adapter.core.RequiredAdapterParameterException;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;
import de.lanritro.x4.adapter.totpgenerator.beans.Ok;
import de.lanritro.x4.adapter.totpgenerator.beans.Password;
import de.lanritro.x4.adapter.totpgenerator.beans.Secret;
import de.lanritro.x4.adapter.totpgenerator.beans.Totp;
import de.lanritro.x4.adapter.totpgenerator.beans.VerifyResponse;
import de.taimos.totp.TOTP;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.apache.commons.codec.binary.Base32;
import org.apache.commons.codec.binary.Hex;

@AdapterDescription(
		displayName = "TOTP One-Time Password Generator",
		description = "Generates a TOTP one-time password compatible with Google Authenticator and others.",
		category = "Security",
        version = "1.0.0",
        configurationBeanClass = TOTPGeneratorConfiguration.class
)
@AdapterIcon(icon16 = "/icons/icon_16.png", icon24 = "/icons/icon_24.png", icon32 = "/icons/icon_32.png", icon48 = "/icons/icon_48.png")
public class TOTPGenerator extends BaseAdapter {

	/**
	 * Returned by getConfigurationBean. Its issuer and account are read only when a QR code is
	 * generated, so they must be set before that operation runs.
	 */
	private TOTPGeneratorConfiguration config = new TOTPGeneratorConfiguration();

	@Override
	public TOTPGeneratorConfiguration getConfigurationBean() {
		return config;
	}

	@AdapterOperation(name = "GenerateSecret")
	public Secret generateSecretKey() {
		return generateSecretOperation();
	}
	
	@AdapterOperation(name = "GeneratePassword")
	public Password generateOTP( Secret secret ) {
		return generatePassword( secret );
	}
	
	@AdapterOperation(name = "VerifyPassword")
	public VerifyResponse verifyOTP( Totp otp ) {
		// Any failure, including the AdapterExecutionException thrown by validation, is thrown
		// again as a new AdapterExecutionException that keeps only the message.
		try {
			return verifyPassword( otp );
		} catch( Exception e ) {
			throw new AdapterExecutionException( e.getMessage() );
		}
	}

	@AdapterOperation(name = "GenerateAuthenticatorQRCode")
	public X4Document generateAuthenticatorQRCode( Secret secret ) {
		// Runs outside the try block, so a missing issuer or account surfaces as
		// RequiredAdapterParameterException instead of being wrapped.
		validateParameters();
		try {
			return generateQrOperation( secret );
		} catch( Exception e ) {
			throw new AdapterExecutionException( e.getMessage() );
		}
	}

	private Secret generateSecretOperation() {
	    // 20 random bytes are 160 bits, which encode to exactly 32 Base32 characters with no
	    // padding; that decodes back to the 20 bytes generatePassword insists on.
	    byte[] secretBuffer = new byte[ 20 ];
	    new SecureRandom().nextBytes( secretBuffer );
	    return new Secret( new Base32().encodeToString( secretBuffer ));
	}

	private Password generatePassword( Secret secret ) {
	    validateGeneratePasswordInput( secret );
	    // The Base32 secret is decoded to raw bytes and then hex-encoded, because TOTP.getOTP
	    // takes a hex key; the result depends on the current time.
	    return new Password( TOTP.getOTP( Hex.encodeHexString( decodeSecretBase32( secret ))));
	}

	private void validateGeneratePasswordInput( Secret secret ) {
	    if( Strings.isNullOrEmpty( secret.getValue() )) {
	        throw new AdapterExecutionException( "No secret key has been provided." );
	    }
	    // A 32-character secret from generateSecretOperation decodes to 20 bytes and passes; any
	    // secret that decodes to more or fewer bytes is rejected.
	    if( decodeSecretBase32( secret ).length != 20 ) {
	        throw new AdapterExecutionException( "Secret key must be 20-byte BASE32 character string." );
	    }
	}

	private byte[] decodeSecretBase32( Secret secret ) {
		Base32 base32 = new Base32();
		// Only the alphabet is checked here; the byte length is checked by the caller.
		verifyBase32Secret( secret.getValue(), base32, "An invalid secret key has been provided. Unable to generate one-time password." );
	    return base32.decode( secret.getValue() );
	}

	private VerifyResponse verifyPassword( Totp otp ) {
	    validateVerifyOTPInput( otp );
		Base32 base32 = new Base32();
		verifyBase32Secret( otp.getSecret().getValue(), base32, "An invalid secret key has been provided. Unable to verify one-time password." );
	    return validatePassword( otp, base32 );
	}

	private VerifyResponse validatePassword( Totp otp, Base32 base32 ) {
	    // Recomputes the code for the current time and compares the strings exactly, so any extra
	    // whitespace or a missing leading zero in the submitted value counts as a mismatch.
	    if( !TOTP.getOTP( Hex.encodeHexString( base32.decode( otp.getSecret().getValue()))).equals( otp.getPassword().getValue() )) {
	    	// Sets 403 on the adapter status but still returns normally, so callers must look at
	    	// the response type or the status.
	    	getStatus().setStatus( 403 );
	        // Refers to the beans Error class, a VerifyResponse subclass listed in its XmlSeeAlso.
	        return new de.lanritro.x4.adapter.totpgenerator.beans.Error( "The password provided is incorrect." );
	    }

	    return new Ok( "The password matches." );
	}

	private void validateVerifyOTPInput( Totp otp ) {
	    // The null checks come before getValue, so a missing element gives a message instead of a
	    // NullPointerException; the password is checked before the secret.
	    if( otp.getPassword() == null || Strings.isNullOrEmpty( otp.getPassword().getValue() )) {
	        throw new AdapterExecutionException( "No password has been provided." );
	    }

	    if( otp.getSecret() == null || Strings.isNullOrEmpty( otp.getSecret().getValue() )) {
	        throw new AdapterExecutionException( "No secret key has been provided. Unable to verify one-time password." );
	    }

	}

	private void validateParameters() {
		if( Strings.isNullOrEmpty( config.getIssuer() ))
			throw new RequiredAdapterParameterException( "No issuer has been provided. Unable to generate a QR code." );
		if( Strings.isNullOrEmpty( config.getAccount() ))
			throw new RequiredAdapterParameterException( "No account has been provided. Unable to generate a QR code." );
	}

	private X4Document generateQrOperation( Secret secret ) throws WriterException, IOException {
		// Only the alphabet is checked, not the 20-byte length, so this operation encodes any
		// Base32 string into the QR code.
		verifyBase32Secret( secret.getValue(), new Base32(), "An invalid secret key has been provided. Unable to generate a QR code." );
	    return X4DocumentFactory.createX4Document( generateMatrixData( secret ), null, "image/png" );
	}

	private String generateAuthUrl( Secret secret ) throws UnsupportedEncodingException {
	    // URLEncoder turns spaces into "+", which is replaced with %20. For example, issuer "My
	    // Org" and account "user1" give the label My%20Org%3Auser1.
	    return String.format("otpauth://totp/%s?secret=%s&issuer=%s",
	            URLEncoder.encode(config.getIssuer() + ":" + config.getAccount(), StandardCharsets.UTF_8.name()).replace("+", "%20"),
	            URLEncoder.encode(secret.getValue(), StandardCharsets.UTF_8.name()).replace("+", "%20"),
	            URLEncoder.encode(config.getIssuer(), StandardCharsets.UTF_8.name()).replace("+", "%20"));
	}

	private byte[] generateMatrixData( Secret secret ) throws WriterException, IOException {
	    // Encodes the otpauth URI as a 512 by 512 pixel QR code.
	    BitMatrix matrix = new MultiFormatWriter().encode( generateAuthUrl( secret ), BarcodeFormat.QR_CODE, 512, 512);
	    byte[] matrixData;
	    // The PNG bytes are copied out before the stream closes and become the content of the
	    // returned document.
	    try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
	        MatrixToImageWriter.writeToStream(matrix, "png", bos);
	        matrixData = bos.toByteArray();
	    }
	    return matrixData;
	}

	private void verifyBase32Secret( final String value, final Base32 base32, final String message ) {
    	// Tests only that the characters belong to the Base32 alphabet, not the length; the caller
    	// supplies the error text so each operation reports its own message.
    	if( !base32.isInAlphabet( value )) {
    		throw new AdapterExecutionException( message );
    	}
	}
}
