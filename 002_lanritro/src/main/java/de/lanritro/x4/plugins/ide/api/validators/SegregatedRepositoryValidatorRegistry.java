/*
 * Contract for starting a validator scan, given either a repository name or an HTTP request.
 */
package de.lanritro.x4.plugins.ide.api.validators;

import jakarta.servlet.http.HttpServletRequest;

public interface SegregatedRepositoryValidatorRegistry {
	
	public void triggerValidatorScan(String repository);
	
	public void triggerValidatorScan(HttpServletRequest request);

}
