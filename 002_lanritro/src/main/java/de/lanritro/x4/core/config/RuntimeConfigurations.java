/*
 * Compares and merges only the runtime-changeable part of configuration beans, using reflection.
 * extractRuntimeConfiguration deep-clones a bean and resets every field that is not changeable at
 * runtime, not a @ConfigurationId and not named "handler", descending into nested objects and
 * collection elements. The compare and merge entry points diff two such extracts with
 * ReflectionDiffBuilder, so only runtime-relevant fields can differ. The merge writes differing
 * @ChangeableAtRuntime values into the target through setters, recurses into nested objects, and
 * pairs collection elements by a hash over their id fields. Whether a field counts as changeable
 * is decided recursively by isFieldChangeabeAtRuntime, which shares a short-lived per-class
 * property cache with the identifier checks.
 */
package de.lanritro.x4.core.config;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import de.lanritro.x4.core.api.config.ChangeableAtRuntime;
import de.lanritro.x4.core.api.config.ConfigurationFile;
import de.lanritro.x4.core.api.config.ConfigurationId;
import de.lanritro.x4.core.config.classpath.ConfigurationFileProperty;
import de.lanritro.x4.core.config.classpath.RuntimeConfigurationModificationException;
import de.lanritro.x4.core.config.exception.RuntimeConfigurationException;
import de.lanritro.x4.core.refactoring.ModelRepository;
import de.lanritro.x4.shared.reflection.Cloner;
import de.lanritro.x4.shared.reflection.TypeStructureAnalyzer;

import jakarta.xml.bind.annotation.XmlTransient;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javassist.util.proxy.MethodHandler;

import org.apache.commons.lang3.builder.Diff;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ReflectionDiffBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RuntimeConfigurations {

    private static final Logger LOGGER = LoggerFactory.getLogger(RuntimeConfigurations.class);
    /**
     * Fields with this name are never reset during extraction and never merged, even when the diff
     * reports them.
     */
    private static final String HANDLER_FIELD_NAME = "handler";

    /**
     * Builds the reflective property list (field, getter, setter) of a class; most methods call it
     * directly on every use.
     */
    private final TypeStructureAnalyzer<ConfigurationFileProperty> typeStructureAnalyzer = new TypeStructureAnalyzer<ConfigurationFileProperty>(
            ConfigurationFileProperty::new);
    /**
     * Used only through getTypeStructureOf; entries expire 60 seconds after they were written or
     * last read, so analysis is repeated after that.
     */
    private final Cache<Class<?>, List<ConfigurationFileProperty>> typeStructureCache = CacheBuilder
            .newBuilder().expireAfterAccess(60, TimeUnit.SECONDS).expireAfterWrite(60, TimeUnit.SECONDS)
            .build();

    /**
     * Returns true when at least one field differs between the two extracts; fields that are not
     * runtime-relevant are reset on both sides and so never count.
     */
    public <T> boolean hasChangesInRuntimeConfiguration(T source, T target) {

        boolean sourceIsProxy = ModelRepository.INSTANCE.isProxy(source);
        boolean targetIsProxy = ModelRepository.INSTANCE.isProxy(target);

        // When exactly one side is a proxy, the other is wrapped too, so the reflective diff
        // compares objects of the same kind; if wrapping fails, the plain object is used.
        if (sourceIsProxy && !targetIsProxy) {
            target = proxifyNonProxy(target);
        } else if (!sourceIsProxy && targetIsProxy) {
            source = proxifyNonProxy(source);
        }
        T extractedSource = extractRuntimeConfiguration(source);
        T extractedTarget = extractRuntimeConfiguration(target);

        extractedSource.equals(extractedTarget);
        return (new ReflectionDiffBuilder<>(extractedSource, extractedTarget, ToStringStyle.JSON_STYLE).build()
                .getNumberOfDiffs() > 0);

    }

    /**
     * Returns false when the extract of from is null or nothing differs; otherwise applies each
     * top-level difference to to and returns true, recursing through
     * mergeRuntimeConfigurationFromDiff for nested objects and matched collection elements.
     */
    public <T> boolean mergeRuntimeConfiguration(T from, T to) {

        // Only to is checked; the null case of from is handled through its extract below.
        Preconditions.checkNotNull(to, "to must not be null");

        T sourceClone = extractRuntimeConfiguration(from);
        T targetClone = extractRuntimeConfiguration(to);

        if (sourceClone == null) {
            return false;
        }

        DiffResult<T> build = new ReflectionDiffBuilder<>(sourceClone, targetClone, ToStringStyle.JSON_STYLE)
                .build();
        if (build.getNumberOfDiffs() == 0) {
            return false;
        } else {

            // Each Diff carries only a field name, so properties of from's class are indexed by
            // name for the lookups in the merge step.
            Map<String, ConfigurationFileProperty> fieldsOf = typeStructureAnalyzer.analyze(from.getClass())
                    .stream()
                    .collect(Collectors.toMap(e -> e.getField().getName(), Function.identity()));

            for (Diff<?> diff : build.getDiffs()) {
                if (!HANDLER_FIELD_NAME.equals(diff.getFieldName())) {
                    mergeRuntimeConfigurationFromDiff(from, to, fieldsOf, diff);
                }
            }

            return true;
        }
    }

    @VisibleForTesting
    protected <T> T extractRuntimeConfiguration(T bean) {
        T result = Cloner.INSTANCE.deepClone(bean);

        try {
            nullNonRuntimeConfigurationField(result);
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException
               | NoSuchMethodException | SecurityException e) {
            throw new RuntimeConfigurationModificationException(e.getMessage(), e);
        }
        return result;
    }

    private <T> T proxifyNonProxy(T obj) {
        try {
            if (ModelRepository.INSTANCE.isProxy(obj)) {
                return obj;
            }
            return ModelRepository.INSTANCE.createProxy(obj);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                 | InvocationTargetException e) {
            LOGGER.error("Error while converting object to proxyobject.");
            return obj;
        }
    }

    /**
     * Chooses one of three cases per differing field: an annotated field gets the extract's value
     * assigned whole; a collection field is merged element by element; a nested object holding
     * changeable fields is merged recursively. Fields matching none of these are left untouched.
     * Any reflective failure is rethrown as RuntimeConfigurationModificationException.
     */
    private <T> void mergeRuntimeConfigurationFromDiff(T from, T to,
                                                       Map<String, ConfigurationFileProperty> fieldsOf, Diff<?> diff) {
        try {
            if (fieldsOf.get(diff.getFieldName()).getField().isAnnotationPresent(ChangeableAtRuntime.class)) {
                // diff.getLeft() is the value from the extract of from, which is never reset for
                // annotated fields.
                fieldsOf.get(diff.getFieldName()).getSetter().invoke(to, diff.getLeft());
            }
            // Listen aus Subobjekten und Subobjekte werden nicht direkt zugewiesen,
            // sondern ihre Objekte einzeln übertragen.
            else {
                Field field = fieldsOf.get(diff.getFieldName()).getField();
                if (Collection.class.isAssignableFrom(field.getType())) {
                    mergeRuntimeConfigurationInCollection(from, to, fieldsOf, diff);
                } else if (isFieldChangeabeAtRuntime(fieldsOf.get(diff.getFieldName()).getField())) {
                    Object fieldFromObject = fieldsOf.get(diff.getFieldName()).getGetter().invoke(from);
                    Object fieldToObject = fieldsOf.get(diff.getFieldName()).getGetter().invoke(to);
                    // A missing target sub-object is created with the public no-arg constructor of
                    // the getter's return type and set before merging; without such a constructor
                    // the NoSuchMethodException ends up wrapped at the catch below.
                    if (fieldToObject == null) {
                        fieldToObject = fieldsOf.get(diff.getFieldName()).getGetter().getReturnType()
                                .getConstructor()
                                .newInstance();
                        fieldsOf.get(diff.getFieldName()).getSetter().invoke(to, fieldToObject);
                    }
                    mergeRuntimeConfiguration(fieldFromObject, fieldToObject);
                }
            }
        } catch (SecurityException | IllegalAccessException | IllegalArgumentException
                 | InstantiationException | NoSuchMethodException | InvocationTargetException e) {
            throw new RuntimeConfigurationModificationException(e.getMessage(), e);
        }
    }

    /**
     * Elements are paired by their id hash, and only pairs present in both collections are merged;
     * source-only elements are not added and target-only elements stay. Example: source
     * [{id=1,timeout=5},{id=2}] and target [{id=1,timeout=3}] merge only id 1, so the target's
     * timeout becomes 5 if it is changeable. Two elements with the same id hash in one collection
     * make Collectors.toMap throw IllegalStateException. A null collection on either side skips
     * the merge.
     */
    private <T> void mergeRuntimeConfigurationInCollection(T from, T to,
                                                           Map<String, ConfigurationFileProperty> fieldsOf, Diff<?> diff)
            throws IllegalAccessException, InvocationTargetException {
        Collection<Object> fromCollection = (Collection<Object>) fieldsOf.get(diff.getFieldName()).getGetter()
                .invoke(from);
        if (fromCollection != null) {
            Map<Integer, Object> sourceObjects = fromCollection.stream().collect(
                    Collectors.toMap(this::generateRuntimeIdentifierHashCodeMethod, Function.identity()));
            Collection<Object> targetCollection = (Collection<Object>) fieldsOf.get(diff.getFieldName())
                    .getGetter().invoke(to);
            if (targetCollection != null) {
                Map<Integer, Object> targetObjects = targetCollection.stream().collect(
                        Collectors.toMap(this::generateRuntimeIdentifierHashCodeMethod, Function.identity()));
                for (Map.Entry<Integer, Object> entry : sourceObjects.entrySet()) {
                    if (targetObjects.containsKey(entry.getKey())) {
                        mergeRuntimeConfiguration(entry.getValue(), targetObjects.get(entry.getKey()));
                    }
                }
            }
        }
    }

    private int generateRuntimeIdentifierHashCodeMethod(Object object) {
        Set<String> excludedFieldNamesForHashCode = getTypeStructureOf(object.getClass()).stream()
                .filter(e -> !e.getField().isAnnotationPresent(ConfigurationId.class))
                .map(ConfigurationFileProperty::getField).map(Field::getName).collect(Collectors.toSet());
        return HashCodeBuilder.reflectionHashCode(object, excludedFieldNamesForHashCode);
    }

    @VisibleForTesting
    protected boolean haveSameRuntimeIds(Object runtimeConfiguration, Object configuration)
            throws IllegalArgumentException, SecurityException {

        List<ConfigurationFileProperty> typePropertiesOf = typeStructureAnalyzer
                .analyze(runtimeConfiguration.getClass());

        List<String> excludedFields = typePropertiesOf.stream()
                .filter(e -> !e.getField().isAnnotationPresent(ConfigurationId.class))
                .map(ConfigurationFileProperty::getField).map(Field::getName).collect(Collectors.toList());

        return EqualsBuilder.reflectionEquals(runtimeConfiguration, configuration, excludedFields);
    }

    /**
     * Nullt alles Werte, die nicht direkt zur Laufzeitkonfiguration gehören. Dabei werden ebenfals
     * die Objekte innerhalb von Listen und subobjekte durchsucht.
     *
     * @param object
     *            das zu bearbeitende Objekt
     */

    private void nullNonRuntimeConfigurationField(Object object)
            throws IllegalArgumentException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, SecurityException {
        // Null values and ignored types (primitives, boxed numbers, booleans, strings, enums,
        // arrays, maps, method handlers) have no fields to reset here.
        if (object == null || shouldIgnoreType(object.getClass())) {
            return;
        }

        List<ConfigurationFileProperty> typePropertiesOf = typeStructureAnalyzer
                .analyze(object.getClass());
        for (ConfigurationFileProperty property : typePropertiesOf) {
            Field field = property.getField();
            Class<?> fieldType = field.getType();

            // Fields that are changeable and of a walkable type are descended into; changeable
            // fields of ignored types, such as an annotated int, are kept as they are; everything
            // else except ids and "handler" is reset.
            boolean isFieldChangeableAtRuntime = isFieldChangeabeAtRuntime(field);

            // Wenn Feld changeabe at runtime ist. Und kein !shouldIgnoreType. Muss in die Ebene
            // runtergegangen werden
            if (isFieldChangeableAtRuntime && !shouldIgnoreType(fieldType)) {
                // Collections are handled per element instead of being reset, because their
                // elements may hold runtime fields.
                if (Collection.class.isAssignableFrom(fieldType)) {
                    nullNonRuntimeConfigurationFieldsInCollection(object, property, field);
                } else {
                    // Wenn es das gleiche Object ist, muss auf eine neue Ebene gegangen werden,
                    // ansonsten endet das in einem Stackoverflow
                    // Wenn es changeable at runtime ist, wird der Skip aktiviert.
                    if (!fieldType.equals(field.getDeclaringClass())
                            && !field.isAnnotationPresent(ChangeableAtRuntime.class)) {
                        // A directly annotated sub-object is kept whole, matching the merge, which
                        // assigns such fields as a unit.
                        nullNonRuntimeConfigurationField(property.getGetter().invoke(object));
                    }
                }
            } else if (!isFieldChangeableAtRuntime && !field.isAnnotationPresent(ConfigurationId.class)
                    && !HANDLER_FIELD_NAME.equals(field.getName())) {
                // nullValue gives primitives their zero, because invoking a setter with null for a
                // primitive parameter throws IllegalArgumentException.
                property.getSetter().invoke(object, nullValue(fieldType));
            }
        }
    }

    private void nullNonRuntimeConfigurationFieldsInCollection(Object object,
                                                               ConfigurationFileProperty property, Field field)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // An annotated collection is kept whole; otherwise each element of the cloned collection
        // is reset in place.
        if (!field.isAnnotationPresent(ChangeableAtRuntime.class)) {

            Collection collection = (Collection<?>) property.getGetter().invoke(object);
            if (collection != null) {
                for (Object objectInCollection : collection) {
                    nullNonRuntimeConfigurationField(objectInCollection);
                }
            }
        }
    }

    /**
     * Returns 0 for int, long, double, float, short, byte and char, false for boolean, and null for
     * reference types.
     */
    private Object nullValue(Class<?> fieldType) {
        Object value = null;
        if (fieldType.isPrimitive()) {
            if (fieldType.equals(int.class)) {
                value = 0;
            }

            else if (fieldType.equals(double.class)) {
                value = 0.0;
            }

            else if (fieldType.equals(long.class)) {
                value = 0l;
            }

            else if (fieldType.equals(float.class)) {
                value = 0f;
            }

            else if (fieldType.equals(boolean.class)) {
                value = false;
            }

            else if (fieldType.equals(short.class)) {
                value = (short) 0;
            }

            else if (fieldType.equals(byte.class)) {
                value = (byte) 0;
            }

            else if (fieldType.equals(char.class)) {
                value = '\0';
            }
        }
        return value;
    }

    /**
     * Es werden keine weiteren Felder durchsucht, wenn diese Typen haben. Bezieht sich auch auf
     * Rekursion
     */
    private boolean shouldIgnoreType(Class<?> fieldType) {
        // Types that are never descended into, so runtime fields inside arrays or maps are neither
        // detected nor reset.
        return fieldType.isPrimitive() || (fieldType.isEnum())
                || fieldType.isArray()
                || (Map.class.isAssignableFrom(fieldType))
                || MethodHandler.class.isAssignableFrom(fieldType)
                || Arrays.asList(String.class, Integer.class, Long.class, Double.class, Float.class,
                Boolean.class)
                .contains(fieldType);
    }

    /**
     * True when at least one property of the class is changeable, which may recurse into further
     * classes; a class that could not be analyzed has no properties and gives false.
     */
    private boolean isChangeableAtRuntime(Class<?> objectClass) {

        List<Field> fieldsChangeableAtRuntime = getTypeStructureOf(objectClass).stream().map(ConfigurationFileProperty::getField)
                .filter(this::isFieldChangeabeAtRuntime)
                .collect(Collectors.toList());

        return !fieldsChangeableAtRuntime.isEmpty();
    }

    private boolean hasRuntimeIdentifier(Class<?> objectClass) {
        List<Field> typePropertiesOf = getTypeStructureOf(objectClass).stream().map(ConfigurationFileProperty::getField)
                .collect(Collectors.toList());

        return (objectClass.isAnnotationPresent(ConfigurationFile.class))
                || (typePropertiesOf.stream()
                .anyMatch(e -> e.isAnnotationPresent(ConfigurationId.class)));
    }

    /**
     * The get-then-put is not atomic, so concurrent callers may analyze a class twice; both
     * results are equivalent lists.
     */
    private List<ConfigurationFileProperty> getTypeStructureOf(Class<?> objectClass) {
        try {

            List<ConfigurationFileProperty> properties = typeStructureCache.getIfPresent(objectClass);

            if (properties == null) {
                properties = typeStructureAnalyzer.analyze(objectClass);
                typeStructureCache.put(objectClass, properties);
            }

            return properties;
        } catch (IllegalArgumentException e) {
            LOGGER.debug(objectClass.getCanonicalName() + " will be ignored.", e);
            return Collections.emptyList();
        }
    }

    /**
     * Wenn es ein Feld ist welches Changeable At Runtime Annotation hat. wird true zurückgegeben.
     * Dasselbe gilt wen es eine Liste von tieferen Objekten ist. Das ist natürlich das top level,
     * <p>
     * Sonst wird recusiv nachgesucht.
     */
    private boolean isFieldChangeabeAtRuntime(Field field) {
        // An annotated field returns true at once; an @XmlTransient field returns false,
        // regardless of its type.
        boolean isAnnotationPresent = field.isAnnotationPresent(ChangeableAtRuntime.class);
        if (isAnnotationPresent || isTransient(field)) {
            return isAnnotationPresent;
        }

        Class<?> fieldType = field.getType();
        if (shouldIgnoreType(fieldType)) {
            return isAnnotationPresent;
        }

        // Ignoriere alle Primitiven felder, Enums und Ignorierte typen
        // und felder von gleichem typ welches aktuell bearbeitet wird.

        // Sonst wird auf die nächste Ebene gegangen
        if (Collection.class.isAssignableFrom(fieldType)) {
            // Only the first type argument is inspected, and it must be a plain class. Wildcard or
            // parameterized arguments and raw collections count as not changeable.
            if (field.getGenericType() instanceof ParameterizedType
                    && ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0] instanceof Class) {
                // Example: List<Server>, where Server has a @ChangeableAtRuntime port and a
                // @ConfigurationId name, is changeable; without the id field,
                // willChangeableAtRuntimeFieldBeModified throws instead.
                Class<?> genericType = (Class<?>) ((ParameterizedType) field.getGenericType())
                        .getActualTypeArguments()[0];
                if (!shouldIgnoreType(genericType) && !genericType.equals(field.getDeclaringClass())) {
                    return willChangeableAtRuntimeFieldBeModified(genericType);
                }
            }
        } else if (!fieldType.equals(field.getDeclaringClass())) {
            return isChangeableAtRuntime(fieldType);
        }
        return isAnnotationPresent;
    }

    /**
     * Only the JAXB annotation counts here, not the Java transient modifier.
     */
    private boolean isTransient(Field field) {
        return field.getAnnotation(XmlTransient.class) != null;
    }

    /**
     * Collection elements must carry an identifier because the merge pairs them by id hash; a
     * changeable element type without one fails with RuntimeConfigurationException instead of
     * merging unmatched elements.
     */
    private boolean willChangeableAtRuntimeFieldBeModified(Class<?> genericType) {
        boolean canBeChangedAtRuntime = isChangeableAtRuntime(genericType);
        boolean hasRequiredAnnotations = hasRuntimeIdentifier(genericType);

        if (canBeChangedAtRuntime && !hasRequiredAnnotations) {
            throw new RuntimeConfigurationException(genericType.getName()
                    + " is changeable at runtime but lacks the required annotations");
        }

        return canBeChangedAtRuntime && hasRequiredAnnotations;
    }

}
