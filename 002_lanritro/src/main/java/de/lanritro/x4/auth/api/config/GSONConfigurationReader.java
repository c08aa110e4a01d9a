/*
 * Reads configuration by deserializing JSON from a stream into the requested type with Gson.
 */
package de.lanritro.x4.auth.api.config;

import com.google.gson.Gson;

import de.lanritro.x4.core.api.config.SystemConfigurationReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;

public class GSONConfigurationReader implements SystemConfigurationReader {

	@SuppressWarnings("SameParameterValue")
	@Override
	public <T> T create(Class<T> type, InputStream inputStream) {
		// Uses the platform default charset; closing the reader also closes the caller's stream,
		// and an IOException from that close is rethrown as UncheckedIOException.
		try (InputStreamReader reader = new InputStreamReader(inputStream)) {
			return new Gson().fromJson(reader, type);
		} catch (IOException e) {
			throw new UncheckedIOException(e.getMessage(), e);
		}
	}

}
