package de.lanritro.x4.server.project.repository;

/**
 * Base of repositories whose content cannot be changed, such as deployed archives.
 */
public abstract class AbstractReadOnlyRepository implements Repository {

  /**
   * Whether the seal of the content was verified as valid.
   */
  private final boolean validSeal;

  protected AbstractReadOnlyRepository(boolean validSeal) {
    this.validSeal = validSeal;
  }
}
