package de.lanritro.x4.core.api.deployment;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * One project of a deployment archive: the id of the project and the name of the inner zip entry
 * holding its files, e.g. &lt;DeploymentArtifact artifactId="..." artifactName="Orders.zip"/&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DeploymentArtifact {

	@XmlAttribute(required = true)
	private String artifactId;

	@XmlAttribute(required = true)
	private String artifactName;

	public String getArtifactId() {
		return artifactId;
	}

	public String getArtifactName() {
		return artifactName;
	}

	/**
	 * The project name is the artifact name without its folders and file ending: "projects/Orders.zip" gives "Orders".
	 */
	public String toProjectName() {
		String fileName = artifactName.substring(artifactName.lastIndexOf('/') + 1);
		int dot = fileName.lastIndexOf('.');
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}
}
