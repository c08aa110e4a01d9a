/*
 * Looks up a Starter of type S by UUID, returning an Optional that may be empty.
 */
package de.lanritro.x4.starter.api;

import java.util.Optional;
import java.util.UUID;

public interface StarterManager<T, S extends Starter<T>> {

	Optional<S> findStarter(UUID uuid);

}
