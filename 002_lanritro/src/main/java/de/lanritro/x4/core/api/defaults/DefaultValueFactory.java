package de.lanritro.x4.core.api.defaults;

/**
 * Generates values for {@link DefaultValueType#DYNAMIC_DEFAULT}. You are
 * required to implement this interface to generate default value, if a property
 * has {@link DefaultValueType#DYNAMIC_DEFAULT}.
 *
 * @param <T> The type you want to return
 */
@FunctionalInterface
public interface DefaultValueFactory<T> {
    /**
     * Creates a Value for the specified type.
     *
     * @param type The class which should be returned.
     * @return The object with the requested type.
     * @throws DefaultValueFactoryException thrown if the factory cannot produce a value.
     */
    T value(Class<T> type) throws DefaultValueFactoryException;
}
