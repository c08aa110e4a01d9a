/*
 * Turns a class into one result per non-static instance field, pairing each field with a matching
 * setter and getter and passing the three to a factory that decides what a result is. Fields come
 * from the class and its superclasses below Object, accessors from the public methods that
 * getMethods returns. Results follow map iteration order, not declaration order.
 */
package de.lanritro.x4.shared.reflection;

import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class TypeStructureAnalyzer<T> {

    private final TypeStructureResultFactory<T> factory;

    public TypeStructureAnalyzer(TypeStructureResultFactory<T> factory) {
        this.factory = factory;
    }

    /**
     * A field with no matching accessor still yields a result; the factory then receives null for
     * the missing setter or getter.
     */
    public List<T> analyze(Class<?> type) {
        Map<String, Method> setter = getSetterOf(type);
        Map<String, Method> getter = getGetterOf(type);
        Map<String, Field> fields = getFieldsOf(type);

        List<T> ret = new ArrayList<>();

        for (Map.Entry<String, Field> field : fields.entrySet()) {
            T value = factory.createTypeStructureResult(findSetter(setter, field.getKey()),
                    findGetter(getter, field.getKey()), field.getValue());
            ret.add(value);
        }

        return ret;
    }

    private Map<String, Method> getSetterOf(Class<?> type) {
        return getMethodsByName(type, "set");
    }

    private Map<String, Method> getGetterOf(Class<?> type) {
        Map<String, Method> methodsByName = getMethodsByName(type, "get");
        methodsByName.putAll(getMethodsByName(type, "is"));
        methodsByName.keySet().removeIf(this::ignoredGetter);
        return methodsByName;
    }

    /**
     * Collectors.toMap throws IllegalStateException on a duplicate key, so a subclass field named
     * like a superclass field makes analysis fail. Names starting with "$" are skipped.
     */
    private Map<String, Field> getFieldsOf(Class<?> type) {
        return getTypeHierachyOf(type).stream() //
                .flatMap(c -> Arrays.stream(c.getDeclaredFields())) //
                .filter(e -> !Modifier.isStatic(e.getModifiers())) //
                .filter(f -> !f.getName().startsWith("$")) //
                .collect(Collectors.toMap(Field::getName, Function.identity()));
    }

    private Method findSetter(Map<String, Method> setter, String name) {
        // Tries the capitalised form first, then the name as written: field "url" looks up
        // "setUrl", then "seturl".
        return setter.getOrDefault("set" + StringUtils.capitalize(name), setter.get("set" + name));
    }

    private Method findGetter(Map<String, Method> getter, String name) {
        // Order of preference is getX, getx, isX, isx, using the same capitalisation rule as
        // findSetter.
        return getter.getOrDefault("get" + StringUtils.capitalize(name),
                getter.getOrDefault("get" + name,
                        getter.getOrDefault("is" + StringUtils.capitalize(name), getter.get("is" + name))));

    }

    private Map<String, Method> getMethodsByName(Class<?> type, final String prefix) {
        // Drops only methods that are both bridge and synthetic. Keys are plain method names, so
        // two remaining public methods with the same prefixed name, such as two overloads of one
        // setter, make toMap throw.
        return Arrays.stream(type.getMethods()) //
                .filter(e -> e.getName().startsWith(prefix)) //
                .filter(e -> !e.isBridge() || !e.isSynthetic()) //
                .filter(e -> !Modifier.isStatic(e.getModifiers())) //
                .collect(Collectors.toMap(Method::getName, Function.identity()));

    }

    private boolean ignoredGetter(String sourcePropertyGetterName) {
        return sourcePropertyGetterName.equals("getClass");
    }

    private List<Class<?>> getTypeHierachyOf(Class<?> type) {
        List<Class<?>> types = Lists.newArrayList(type);
        Class<?> superType = type.getSuperclass();
        while (superType != null && superType != Object.class) {
            types.add(superType);
            superType = superType.getSuperclass();

        }
        return types;
    }
}
