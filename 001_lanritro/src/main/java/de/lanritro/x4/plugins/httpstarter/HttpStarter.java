/*
 * Holds a Constant configuration and a builder factory, registering itself with the shared
 * HttpConfigRepository on open and removing itself on close.
 */
package de.lanritro.x4.plugins.httpstarter;

import de.lanritro.x4.plugins.httpstarter.api.model.Constant;
import de.lanritro.x4.starter.api.ProjectContentBuilderFactory;
import de.lanritro.x4.starter.api.Starter;

public class HttpStarter implements Starter<Constant> {
  private Constant configuration;
  private ProjectContentBuilderFactory processBuilderFactory;

  @Override
  public void open(final Constant configuration, final ProjectContentBuilderFactory processBuilderFactory) {
    // Both fields must be set before registering, because the repository keys the entry by
    // getConfiguration().getName().
    this.configuration = configuration;
    this.processBuilderFactory = processBuilderFactory;
    
    HttpConfigRepository.INSTANCE.add(this);      
  }

  public void close() {
    HttpConfigRepository.INSTANCE.remove(this);
  }

  public Constant getConfiguration() {
    return configuration;
  }

  public ProjectContentBuilderFactory getProcessBuilderFactory() {
    return processBuilderFactory;
  }

}
