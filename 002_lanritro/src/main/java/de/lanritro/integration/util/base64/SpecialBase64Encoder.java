/*
 * Static helpers that Base64-encode bytes or text into a String, differing in alphabet variant and
 * in how line breaks are formatted.
 */
package de.lanritro.integration.util.base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class SpecialBase64Encoder {

    private SpecialBase64Encoder() {
    }

    public static String encodeToStringWithDefaultCharset(final String bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes.getBytes());
    }

    public static String encodeToStringWithDefaultCharset(final byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    public static String mimeEncodeToStringWithAsciiCharset(final byte[] bytes) {
        try {
            // The MIME encoder breaks output every 76 characters with CRLF; dropping each CR and
            // appending one LF makes 100 input bytes (136 characters) come out as a 76-character
            // line and a 60-character line, each ending in LF.
            return new String(java.util.Base64.getMimeEncoder().encode(bytes), StandardCharsets.US_ASCII.name())
                    .replace("\r", "") + "\n";
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static String encodeToStringWithAsciiCharset(final byte[] bytes) {
        try {
            return new String(java.util.Base64.getEncoder().encode(bytes), StandardCharsets.US_ASCII.name());
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
