/*
 * Loads system configuration objects for classes annotated with @SystemConfigurationFile and keeps
 * one instance per class. On the first get for a class, createOrReadSystemConfiguration reads the
 * file named by the annotation from the configurations directory with the annotation's reader
 * class, or builds a default with the no-arg constructor when no regular file exists. The instance
 * is stored in a concurrent map, and every get returns it passed through WithDefaultsApplier.
 * Reflective and I/O failures surface as SystemConfigurationException.
 */
package de.lanritro.x4.core.config;

import de.lanritro.x4.core.api.X4Directories;
import de.lanritro.x4.core.api.config.SystemConfigurationException;
import de.lanritro.x4.core.api.config.SystemConfigurationFile;
import de.lanritro.x4.core.api.config.SystemConfigurationLoader;
import de.lanritro.x4.core.api.config.SystemConfigurationReader;
import de.lanritro.x4.shared.reflection.WithDefaultsApplier;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SystemConfigurationRegistry implements SystemConfigurationLoader {

    /**
     * computeIfAbsent creates at most one entry per class; if creation throws, nothing is stored
     * and the next get tries again.
     */
    private final Map<Class<?>, Object> systemConfigurations = new ConcurrentHashMap<>();
    private final X4Directories directories = new X4Directories();

    @Override
    public <T> T get(Class<T> systemConfigurationType) {

        if (systemConfigurationType.isAnnotationPresent(SystemConfigurationFile.class)) {
            @SuppressWarnings("unchecked")
            T systemConfiguration = (T) systemConfigurations.computeIfAbsent(systemConfigurationType,
                    this::createOrReadSystemConfiguration);
            // Defaults are applied on every call, not once when the instance is created.
            return new WithDefaultsApplier().withDefaults(systemConfiguration);
        }
        throw new IllegalArgumentException("The given class " + systemConfigurationType.getCanonicalName()
                + " is not annotated with @" + SystemConfigurationFile.class.getSimpleName() + ".");
    }

    private <T> T createOrReadSystemConfiguration(Class<T> systemConfigurationType) {
        SystemConfigurationFile annotation = systemConfigurationType
                .getAnnotation(SystemConfigurationFile.class);

        Path systemConfigurationFilePath = directories.getConfigurationsDirectory()
                .resolve(annotation.fileName());

        try {
            // A missing path or a directory yields a default instance, and nothing is written back
            // to disk.
            if (Files.isRegularFile(systemConfigurationFilePath)) {

                try (InputStream inputStream = Files.newInputStream(systemConfigurationFilePath)) {
                    // A new reader is created through its public no-arg constructor on each read;
                    // the stream is closed once create returns.
                    SystemConfigurationReader provider = (SystemConfigurationReader) annotation.reader()
                            .getConstructor().newInstance();
                    return provider.create(systemConfigurationType, inputStream);
                }

            } else {
                return systemConfigurationType.getConstructor().newInstance();
            }

        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                 | InvocationTargetException | NoSuchMethodException | SecurityException
                 | IOException e) {

            // TODO: Logging hinzufügen mit Hinweis, das die Defaultkonfiguration greift oder ein
            // eigener Fehlercode, mit Warnung
            throw new SystemConfigurationException(e.getMessage(), e);
        }
    }
}
