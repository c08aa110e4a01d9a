package de.lanritro.x4.auth.api;

/**
 * A user the sign-in server knows, as an AvailableUserAndGroupProvider lists it.
 */
public class User {

	private String id;
	private String firstName;
	private String lastName;
	private String username;

	public void setId(String id) {
		this.id = id;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
