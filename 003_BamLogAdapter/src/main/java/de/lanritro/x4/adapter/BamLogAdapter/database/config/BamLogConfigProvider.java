/*
 * Supplies the active BamLogConfiguration. A value passed to setConfiguration takes priority;
 * otherwise the system configuration for the class is fetched on each call and not stored.
 */
package de.lanritro.x4.adapter.BamLogAdapter.database.config;

import de.lanritro.x4.core.api.config.SystemConfigurations;

public class BamLogConfigProvider {

  public static final BamLogConfigProvider INSTANCE = new BamLogConfigProvider();

  private BamLogConfiguration configuration;

  private BamLogConfigProvider() {
  }

  public void setConfiguration(final BamLogConfiguration configuration) {
    this.configuration = configuration;
  }

  public BamLogConfiguration getConfiguration() {
    if (configuration == null) {
      return SystemConfigurations.getSystemConfiguration(BamLogConfiguration.class);
    }
    return configuration;
  }
}
