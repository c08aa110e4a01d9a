/*
 * Finds classes on the classpath by annotation through ClassesWithAnnotationScanner. Classes
 * carrying @ConfigurationFile become ConfigurationFileDefinition objects built from the
 * annotation's file ending and project types; JaxrsConfigurationPlugin classes are returned as
 * they are.
 */
package de.lanritro.x4.core.config.classpath;

import com.google.common.collect.Sets;

import de.lanritro.x4.core.api.config.ConfigurationFile;
import de.lanritro.x4.core.api.config.JaxrsConfigurationPlugin;
import de.lanritro.x4.shared.classscanner.ClassesWithAnnotationScanner;

import java.util.Set;
import java.util.stream.Collectors;

/**
 * Scanner for all classes annotated with @ConfigurationFile
 */
public class ConfigurationFileClasspathScanner {

  /**
   * Each call builds a new scanner and maps every class it finds to a definition, so nothing is
   * cached between calls.
   */
  public Set<ConfigurationFileDefinition<?>> scanForStarters() {
    return new ClassesWithAnnotationScanner(ConfigurationFile.class)
        .load().stream()
        .map(this::buildConfigurationFileDeclaration)
        .collect(Collectors.toSet());
  }

  public Set<Class<?>> scanForRuntimeConfigurationServices() {
    return new ClassesWithAnnotationScanner(JaxrsConfigurationPlugin.class).load();
  }

  private <T> ConfigurationFileDefinition<T> buildConfigurationFileDeclaration(Class<T> configurationBeanClass) {
    ConfigurationFile starterConfiguration = configurationBeanClass.getAnnotation(ConfigurationFile.class);
    return new ConfigurationFileDefinition<>(configurationBeanClass,
            starterConfiguration.configurationFileEnding(),
            Sets.newHashSet(starterConfiguration.emptyDefaultForProjectTypes()));
  }
}
