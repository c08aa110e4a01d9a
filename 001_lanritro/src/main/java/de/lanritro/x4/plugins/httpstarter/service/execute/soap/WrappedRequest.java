/*
 * Reads the whole request body into a byte array at construction and closes the underlying stream,
 * so memory use grows with the body size. Every later read works from that array, and character
 * access is refused.
 */
package de.lanritro.x4.plugins.httpstarter.service.execute.soap;

import com.google.common.io.ByteStreams;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

/**
 * Buffers the request body, so every call to {@link #getInputStream()} yields a fresh stream over the same bytes.
 */
public class WrappedRequest extends HttpServletRequestWrapper {

	private final byte[] content;

	public WrappedRequest(HttpServletRequest base) throws IOException {
		super(base);
		// The wrapper must be built before anything else reads the base stream, because bytes
		// consumed there cannot be recovered.
		try (InputStream originalStream = base.getInputStream()) {
			this.content = ByteStreams.toByteArray(originalStream);
		}
	}

	@Override
	public BufferedReader getReader() throws IOException {
		// Always throws, so callers must read bytes and decode them themselves.
		throw new IllegalStateException("the wrapped request can only be used to read bytes, not characters");
	}

	@Override
	public ServletInputStream getInputStream() throws IOException {
		return new ServletInputStreamDecorator(new ByteArrayInputStream(content));
	}

}
