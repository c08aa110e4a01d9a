package de.lanritro.x4.update.steps;

//Command Pattern
public interface Step {

  /**
   * Performs one update action. No checked exceptions are declared, so each step handles its own
   * failures.
   */
  void execute();

}
