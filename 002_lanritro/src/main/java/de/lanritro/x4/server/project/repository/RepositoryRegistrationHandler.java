package de.lanritro.x4.server.project.repository;

/**
 * Returned by {@link RepositoryRegistry#deploy(Repository)}; removes that repository again.
 */
public class RepositoryRegistrationHandler {

  private final Runnable removal;

  RepositoryRegistrationHandler(Runnable removal) {
    this.removal = removal;
  }

  public void remove() {
    removal.run();
  }
}
