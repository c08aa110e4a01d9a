/*
 * Wraps a request body that has already been read so it can be served again as a servlet input
 * stream, for blocking reads only.
 */
package de.lanritro.x4.plugins.httpstarter.service.execute.soap;

import java.io.IOException;
import java.io.InputStream;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;

/**
 * Serves a request body that has already been read, from the given stream.
 */
public class ServletInputStreamDecorator extends ServletInputStream {

	private final InputStream in;
	private boolean finished;

	public ServletInputStreamDecorator(InputStream in) {
		this.in = in;
	}

	@Override
	public int read() throws IOException {
		int b = in.read();
		// Becomes true once the wrapped stream returns -1, so isFinished reports only what the
		// last read saw.
		finished = b < 0;
		return b;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public void setReadListener(ReadListener readListener) {
		throw new UnsupportedOperationException("the body is read blocking");
	}
}
