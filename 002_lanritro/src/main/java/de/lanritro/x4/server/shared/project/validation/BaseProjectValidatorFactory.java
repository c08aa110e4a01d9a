/*
 * Maps a project's type to its validator, building a new validator bound to that project on each
 * call. Types without a case fall back to the base validator, which has no folders or project
 * files and so refuses every creation.
 */
package de.lanritro.x4.server.shared.project.validation;

import de.lanritro.x4.core.api.project.beans.Project;

/**
 * Creates all validators for the different project types.
 */
public class BaseProjectValidatorFactory {
	/**
	 * Private, so the class is used only through its static method.
	 */
	private BaseProjectValidatorFactory() {
	}

	public static BaseProjectValidator create(Project project) {
		switch (project.getProjectType()) {
		case WEBAPP:
			return new WebAppProjectValidator(project);
		case WEBCONTROL:
			return new WebControlProjectValidator(project);
		case ADAPTER:
			return new AdapterProjectValidator(project);
		case BPM:
			return new BPMProjectValidator(project);
		case ESB:
			return new ESBProjectValidator(project);
		case PORTAL:
			return new PortalProjectValidator(project);
		case LEGACY_BPM:
			return new LegacyBpmProjectValidator(project);
		case LEGACY_ESB:
			return new LegacyEsbProjectValidator(project);
		case DATA:
			return new DataProjectValidator(project);
		default:
			return new BaseProjectValidator(project);
		}
	}
}
