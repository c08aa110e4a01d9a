/*
 * Returns a copy of an object in which null properties are filled from default-value annotations,
 * walking nested objects and the elements of collections and maps. Objects are tracked by
 * identity, so shared or cyclic references are visited once. Primitives, enums and java.* types
 * are not descended into.
 */
package de.lanritro.x4.shared.reflection;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WithDefaultsApplier {

    private final TypeStructureRepository<TypeProperty> typeStructureRepository = new TypeStructureRepository<>(TypeProperty::new);

    public <T> T withDefaults(T object) {
        // Works on the Cloner copy, so the argument itself is not written to; nested objects are
        // separate only as far as the chosen clone strategy copies them.
        T withDefaults = Cloner.INSTANCE.deepClone(object);
        assignDefaults(withDefaults, new HashSet<>());
        return withDefaults;
    }

    private <T> void assignDefaults(T object, Set<IdentityItemWrapper<Object>> alreadyVisited) {
        // Set.add returns false for an object already seen, which both stops cycles and skips
        // objects reached twice.
        if (object != null && !ignoreTypes(object.getClass()) && alreadyVisited.add(new IdentityItemWrapper<Object>(object))) {
            Map<String, TypeProperty> sourceProperties = typeStructureRepository.getTypePropertiesOf(object);
            for (Map.Entry<String, TypeProperty> sourceProperty : sourceProperties.entrySet()) {
                try {
                    assignDefaultToProperty(sourceProperty.getValue(), object, alreadyVisited);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    throw new WithDefaultsException(e.getMessage(), e);
                }
            }
        }
    }

    private void assignDefaultToProperty(TypeProperty sourceProperty, Object source,
                                         Set<IdentityItemWrapper<Object>> alreadyVisited)
            throws IllegalAccessException, InvocationTargetException {
        Object sourceObject = sourceProperty.getGetter().invoke(source);
        if (sourceObject == null) {
            // The getter's return type is tried first and the field type only when that yields
            // null. For example, a getter returning Integer on a property with
            // WithDefaultInteger(3) yields Integer 3 from the first call.
            sourceObject = createDeepDefaultValue(sourceProperty.getGetter().getReturnType(), sourceProperty);
            if (sourceObject == null) {
                sourceObject = createDeepDefaultValue(sourceProperty.getField().getType(), sourceProperty);
            }
            // Runs when a setter exists, even when no default was found, writing null back.
            if (sourceProperty.getSetter() != null) {
                sourceProperty.getSetter().invoke(source, sourceObject);
            }
        } else if (sourceObject instanceof Collection<?>) {
            // A non-null collection is never replaced; only its elements are visited.
            assignDefaultsInCollection((Collection<?>) sourceObject, alreadyVisited);
        } else if (sourceObject instanceof Map<?, ?>) {
            assignDefaultsInCollection(((Map<?, ?>) sourceObject).keySet(), alreadyVisited);
            assignDefaultsInCollection(((Map<?, ?>) sourceObject).values(), alreadyVisited);
        } else {
            assignDefaults(sourceObject, alreadyVisited);
        }
    }

    private void assignDefaultsInCollection(Collection<?> source, Set<IdentityItemWrapper<Object>> alreadyVisited) {
        for (Object item : source) {
            assignDefaults(item, alreadyVisited);
        }
    }

    /**
     * Packages starting "java." cover String, boxed numbers and the JDK collections, which
     * therefore get no property walk of their own.
     */
    private boolean ignoreTypes(Class<?> f) {
        return f.isPrimitive() || f.isEnum() || f.getPackageName().startsWith("java.");
    }

    private Object createDeepDefaultValue(Class<?> type, TypeProperty field) {
        Object value = new DefaultValueBuilder().forType(type).fromField(field).build();
        if (value != null) {
            // The default gets its own fresh visited set, so nested defaults inside it are filled
            // independently of the outer walk.
            assignDefaults(value, new HashSet<>());
        }
        return value;
    }
}
