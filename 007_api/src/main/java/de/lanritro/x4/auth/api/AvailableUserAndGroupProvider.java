/*
 * Service contract for listing users and groups and for finding one user by login name.
 */
package de.lanritro.x4.auth.api;

import java.util.List;
import java.util.Optional;

public interface AvailableUserAndGroupProvider {

	public List<User> getAvailableUsers();

	public List<Group> getAvailableGroups();

	public Optional<User> findUserByLoginName(String loginName);
}
