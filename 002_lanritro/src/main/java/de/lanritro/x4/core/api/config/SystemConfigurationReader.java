package de.lanritro.x4.core.api.config;

import java.io.InputStream;

/**
 * Creates a system configuration bean from the content of its file.
 */
public interface SystemConfigurationReader {

    <T> T create(Class<T> type, InputStream inputStream);
}
