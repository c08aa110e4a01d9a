/*
 * Passes user and group queries to whichever AvailableUserAndGroupProvider the JDK ServiceLoader
 * yields first, and falls back to an empty list or empty Optional when no provider is registered.
 */
package de.lanritro.x4.auth.api;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.ServiceLoader;

public class AvailableUserAndGroupLookup {

	/**
	 * Each instance owns its own loader, so providers found by one instance are not shared with
	 * another.
	 */
	private ServiceLoader<AvailableUserAndGroupProvider> loader = ServiceLoader.load(AvailableUserAndGroupProvider.class);

	public List<User> getAvailableUsers() {
		return loader.findFirst().map(AvailableUserAndGroupProvider::getAvailableUsers).orElse(Collections.emptyList());
	}

	public List<Group> getAvailableGroups() {
		return loader.findFirst().map(AvailableUserAndGroupProvider::getAvailableGroups).orElse(Collections.emptyList());
	}

	public Optional<User> findUserByLoginName(String loginName) {
		return loader.findFirst().flatMap(e -> e.findUserByLoginName(loginName));
	}
}
