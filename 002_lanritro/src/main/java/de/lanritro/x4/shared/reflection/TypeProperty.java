/*
 * Holds the reflective handles of one bean property and answers annotation queries over its field
 * and its getter, so a caller asks once instead of checking both.
 */
package de.lanritro.x4.shared.reflection;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * One bean property: its field with getter and setter. Annotations are looked up on the field,
 * then on the getter.
 */
public class TypeProperty {

    private final Method setter;
    private final Method getter;
    private final Field field;

    public TypeProperty(Method setter, Method getter, Field field) {
        this.setter = setter;
        this.getter = getter;
        this.field = field;
    }

    public Method getSetter() {
        return setter;
    }

    public Method getGetter() {
        return getter;
    }

    public Field getField() {
        return field;
    }

    /**
     * The name comes from the field, not from the accessor names, so the field must not be null
     * here.
     */
    public String getPropertyName() {
        return field.getName();
    }

    public <A extends Annotation> A getAnnotation(Class<A> annotationType) {
        A annotation = field.getAnnotation(annotationType);
        // The field's annotation wins. The getter is asked only when the field has none and a
        // getter exists, and the setter is never asked.
        return annotation != null || getter == null ? annotation : getter.getAnnotation(annotationType);
    }

    public boolean isAnnotationPresent(Class<? extends Annotation> annotationType) {
        return getAnnotation(annotationType) != null;
    }
}
