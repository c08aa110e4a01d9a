/*
 * Registers the x4 server service by appending "install x4server" and the quoted server path to
 * the base command, then running it.
 */
package de.lanritro.x4.update.steps;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallX4Service extends ServiceInstaller {

  private static final Logger LOGGER = LoggerFactory.getLogger(InstallX4Service.class);

  public InstallX4Service(String x4Server) {
    super(x4Server);
  }

  @Override
  public void execute() {
    String cmdString = "install x4server " + " x4ServerPath=" + pathToQuotedString(getX4Server());
    // The arguments are appended to the constructor's prefix; nothing resets it between calls.
    setCmd(cmdString);
    LOGGER.info("Executing x4 service installation...");
    super.execute();
    LOGGER.info("Executed x4 service installation.");
  }

}
