package de.lanritro.x4.core.api.deployment;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The descriptor META-INF/.deployment of an .x4app archive: the name of the app, which becomes the
 * repository name, and its project artifacts.
 */
@XmlRootElement(name = "Deployment")
@XmlAccessorType(XmlAccessType.FIELD)
public class DeploymentDescription {

	@XmlAttribute(name = "x4app", required = true)
	private String x4App;

	@XmlElement(name = "DeploymentArtifact")
	private List<DeploymentArtifact> deploymentArtifacts = new ArrayList<>();

	public String getX4App() {
		return x4App;
	}

	public List<DeploymentArtifact> getDeploymentArtifacts() {
		return deploymentArtifacts;
	}
}
