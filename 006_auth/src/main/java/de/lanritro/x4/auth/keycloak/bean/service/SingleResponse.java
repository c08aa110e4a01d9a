package de.lanritro.x4.auth.keycloak.bean.service;

/**
 * One object read from Keycloak's admin API with the HTTP status of the call; the object is null unless the status is 200.
 */
public class SingleResponse<T> {

	private final T representation;
	private final int statusCode;

	public SingleResponse(T representation, int statusCode) {
		this.representation = representation;
		this.statusCode = statusCode;
	}

	public T getRepresentation() {
		return representation;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
