package de.lanritro.integration.util.base64;

import com.google.common.base.Strings;

/**
 * Static helper; the private constructor prevents instances.
 */
public class SpecialBase64Decoder {

    private SpecialBase64Decoder() {
    }

    public static byte[] decode(final String text) {
        // Null or empty text yields an empty array instead of an exception.
        if (Strings.isNullOrEmpty(text)) {
            return new byte[0];
        } else {
            return decode(text.getBytes());
        }
    }

    /**
     * Tries the basic, URL-safe and MIME alphabets in that order. The URL-safe decoder comes before
     * the MIME decoder, which would skip its "-" and "_" as line noise. The MIME decoder's failure
     * is not caught.
     */
    public static byte[] decode(final byte[] text) {
        try {
            return java.util.Base64.getDecoder().decode(text);
        } catch (final IllegalArgumentException e1) {
            try {
                return java.util.Base64.getUrlDecoder().decode(text);
            } catch (final IllegalArgumentException e2) {
                return java.util.Base64.getMimeDecoder().decode(text);
            }
        }
    }
}
