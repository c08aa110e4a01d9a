/*
 * Works as the inverse of WithDefaultsApplier, returning a copy in which each property whose value
 * equals its annotated default is set back to null. It walks the same structure with an
 * identity-based visited set. It descends into collection and map elements and into values that
 * differ from their default. Defaults are compared after WithDefaultsApplier fully expands them,
 * so a nested object matches only if all its parts equal their defaults too.
 */
package de.lanritro.x4.shared.reflection;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class WithDefaultsNullifier {

    private final TypeStructureRepository<TypeProperty> typeStructureRepository = new TypeStructureRepository<>(TypeProperty::new);
    private final WithDefaultsApplier withDefaultsApplier = new WithDefaultsApplier();

    public <T> T withoutDefaults(T object) {
        T withoutDefaults = Cloner.INSTANCE.deepClone(object);
        nullifyDefaults(withoutDefaults, new HashSet<>());
        return withoutDefaults;
    }

    private <T> void nullifyDefaults(T object, Set<IdentityItemWrapper<Object>> alreadyVisited) {
        if (object != null && !ignoreTypes(object.getClass()) && alreadyVisited.add(new IdentityItemWrapper<Object>(object))) {
            Map<String, TypeProperty> sourceProperties = typeStructureRepository.getTypePropertiesOf(object);
            for (Map.Entry<String, TypeProperty> sourceProperty : sourceProperties.entrySet()) {
                try {
                    nullifyDefaultToProperty(sourceProperty.getValue(), object, alreadyVisited);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    throw new WithDefaultsException(e.getMessage(), e);
                }
            }
        }
    }

    private void nullifyDefaultToProperty(TypeProperty sourceProperty, Object source,
                                          Set<IdentityItemWrapper<Object>> alreadyVisited)
            throws IllegalAccessException, InvocationTargetException {
        Object sourceObject = sourceProperty.getGetter().invoke(source);
        // Collections and maps are never nulled themselves, even when equal to a default; only
        // their elements are processed.
        if (sourceObject instanceof Collection<?>) {
            nullifyDefaultsInCollection((Collection<?>) sourceObject, alreadyVisited);
        } else if (sourceObject instanceof Map<?, ?>) {
            nullifyDefaultsInCollection(((Map<?, ?>) sourceObject).keySet(), alreadyVisited);
            nullifyDefaultsInCollection(((Map<?, ?>) sourceObject).values(), alreadyVisited);
        } else if (sourceObject != null) {
            Object defaultObject = createDeepDefaultValue(sourceProperty.getGetter().getReturnType(), sourceProperty);
            if (defaultObject == null) {
                defaultObject = createDeepDefaultValue(sourceProperty.getField().getType(), sourceProperty);

            }
            // Equality uses the value's equals, so a type without its own equals never matches a
            // freshly built default and is descended into instead. For example, a String property
            // annotated WithDefaultString("abc") holding "abc" becomes null, while "xyz" is kept.
            if (Objects.equals(sourceObject, defaultObject)) {
                // Null cannot be passed to a primitive parameter, so such properties and
                // properties without a setter keep their value.
                if (sourceProperty.getSetter() != null && !sourceProperty.getSetter().getParameterTypes()[0].isPrimitive()) {
                    sourceProperty.getSetter().invoke(source,
                            sourceProperty.getSetter().getParameterTypes()[0].cast(null));
                }
            } else {
                nullifyDefaults(sourceObject, alreadyVisited);
            }
        }
    }

    private void nullifyDefaultsInCollection(Collection<?> source,
                                             Set<IdentityItemWrapper<Object>> alreadyVisited) {
        for (Object item : source) {
            nullifyDefaults(item, alreadyVisited);
        }
    }

    private boolean ignoreTypes(Class<?> f) {
        return f.isPrimitive() || f.isEnum() || f.getPackageName().startsWith("java.");
    }

    private Object createDeepDefaultValue(Class<?> type, TypeProperty field) {
        Object value = new DefaultValueBuilder().forType(type).fromField(field).build();
        // withDefaults on a null value returns null, so a property with no default annotation
        // compares against null and its non-null value is kept.
        return withDefaultsApplier.withDefaults(value);
    }

}
