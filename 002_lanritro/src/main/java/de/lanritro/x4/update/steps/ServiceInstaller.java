/*
 * Base for steps that register services by running a Java main class with the server's bundled JDK
 * through cmd. The constructor builds the command prefix; subclasses append their arguments with
 * setCmd and then call execute. execute starts the command, reads stderr on a second thread while
 * logging stdout, waits for the process, and logs any stderr text as an error. Failures are only
 * logged, and the exit code is not checked.
 */
package de.lanritro.x4.update.steps;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ServiceInstaller implements Step {

  private static final Logger LOGGER = LoggerFactory.getLogger(ServiceInstaller.class);



  private static final String SETUP_MAIN_CLASS = "de.lanritro.x4.server.servicesetup.ModifyX4Server ";

  private String x4Server;

  private String cmd;

  protected ServiceInstaller(String x4Server) {
    this.x4Server = x4Server;
    this.cmd = pathToQuotedString(x4Server + "\\jdk\\bin\\java") + " -cp " + "\"" + x4Server + "\\Tools" + "/*\"" + " " + SETUP_MAIN_CLASS;

  }

  protected void setCmd(String cmd) {
    // The class name already ends with a space, so two spaces separate it from the appended
    // arguments.
    this.cmd += " " + cmd;
  }

  protected String getX4Server() {
    return this.x4Server;
  }

  /**
   * executes the command
   * 
   */

  @Override
  public void execute() {
    try {
      System.out.println("executing: " + cmd);
      // The whole command gets one more pair of quotes, which cmd /c strips, leaving the quoted
      // paths inside intact.
      Process process = new ProcessBuilder().command("cmd", "/c", "\"" + cmd + "\"").start();
      // A one-element array lets the lambda store its result, since lambdas can capture only
      // effectively final locals.
      final String[] error = {""};
      // stderr is drained on its own thread while stdout is read here, so a process that fills the
      // unread pipe cannot block the reads.
      Thread errorReader = new Thread(() -> {
        try {
          error[0] = IOUtils.toString(process.getErrorStream(), StandardCharsets.UTF_8);
        } catch (IOException e) {
          LOGGER.error("Error", e);
        }
      });
      errorReader.start();
      LOGGER.info(IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8));
      // join waits for the reader thread, so error[0] holds the complete stderr text before it is
      // checked.
      errorReader.join();
      process.waitFor();
      String errorMsg = error[0];
      if (errorMsg != null && !errorMsg.isEmpty()) {
        LOGGER.error(errorMsg);
      }
    } catch (InterruptedException e) {
      LOGGER.error("Error", e);
      Thread.currentThread().interrupt();
    } catch (IOException e) {
      LOGGER.error("Error", e);
    }
  }

  /**
   * adds quotes to the path
   */

  protected String pathToQuotedString(String path) {
    // For example, C:\X4 becomes "C:\X4", so paths with spaces stay one argument.
    return "\"" + path + "\"";
  }

}
