/*
 * Thin wrappers over InputStream.readAllBytes and transferTo; neither closes a stream, so the
 * caller keeps ownership of both.
 */
package de.lanritro.integration.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

	private StreamUtil() {
	}

	public static byte[] readToArray(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	public static void streamCopy(InputStream in, OutputStream out) throws IOException {
		in.transferTo(out);
	}
}
