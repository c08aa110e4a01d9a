package de.lanritro.x4.auth.keycloak.bean;

/**
 * A user as Keycloak's admin API lists it; only the id is read.
 */
public class UserFromKeycloak {

	private String id;

	public String getId() {
		return id;
	}
}
