/*
 * Hooks automatic deployment into the server lifecycle. The constructor points the shared
 * DeploymentController at the deployments directory and builds a DeploymentWatchdog whose observer
 * forwards deploy and undeploy to that controller. On start, the artifacts already in the
 * directory are deployed before watching begins, so only later changes come through the watchdog;
 * on shutdown the watchdog is stopped.
 */
package de.lanritro.x4.core.deployment;

import de.lanritro.x4.core.api.X4Directories;
import de.lanritro.x4.server.bootstrap.BootstrapListenerAdapter;

import java.nio.file.Path;

public class DeploymentBootstrapListener extends BootstrapListenerAdapter {

  private final X4Directories x4Directories = new X4Directories();
  private final DeploymentWatchdog deploymentWatchdog;
  private static final DeploymentController deploymentController = DeploymentController.INSTANCE;


  public DeploymentBootstrapListener() {
    deploymentController.setDeploymentPath(x4Directories.getDeploymentsDirectory());
    this.deploymentWatchdog = new DeploymentWatchdog(x4Directories.getDeploymentsDirectory(), new DeploymentObserver() {
      
      @Override
      public void undeploy(Path deploymentArtifact) {
        deploymentController.undeploy(deploymentArtifact);
        
      }
      
      @Override
      public void deploy(Path deploymentArtifact) {
        deploymentController.deploy(deploymentArtifact);
        
      }
    });
  }

  @Override
  public void serverStarted() {
    deploymentController.scanAndDeploy();
    deploymentWatchdog.start();
  }

  @Override
  public void serverShutdown() {
    deploymentWatchdog.shutdown();
  }

}
