/*
 * Receives artifact file paths through separate deploy and undeploy callbacks.
 */
package de.lanritro.x4.core.deployment;

import java.nio.file.Path;

public interface DeploymentObserver
{
    void deploy(Path deploymentArtifact);

    void undeploy(Path deploymentArtifact);
}
