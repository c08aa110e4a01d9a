/*
 * Registers the keycloak service: it appends an "install keycloak" argument string with the quoted
 * server and keycloak paths to the base command, then runs it through ServiceInstaller.execute.
 */
package de.lanritro.x4.update.steps;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallKeycloakService extends ServiceInstaller {


  private static final Logger LOGGER = LoggerFactory.getLogger(InstallKeycloakService.class);
  private String keycloakPath;

  public InstallKeycloakService(String x4Server, String keycloakPath) {
    super(x4Server);
    this.keycloakPath = keycloakPath;
   
  }

  @Override
  public void execute() {
    String cmdString = "install keycloak " + " x4ServerPath=" + pathToQuotedString(getX4Server()) + " keyCloakPath=" + pathToQuotedString(keycloakPath);
    // setCmd appends to the prefix built in the constructor, so each execute call adds these
    // arguments again.
    setCmd(cmdString);
    LOGGER.info("Executing keycloak service installation...");
    super.execute();
    LOGGER.info("Executed keycloak service installation.");
  }

}
