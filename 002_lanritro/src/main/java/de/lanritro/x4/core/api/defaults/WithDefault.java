package de.lanritro.x4.core.api.defaults;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;

/**
 * The default of a property when its value is null comes from factory(). Without a factory the
 * default is a new instance of the property type (its public no-arg constructor).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface WithDefault {

    @SuppressWarnings("rawtypes")
    Class<? extends DefaultValueFactory> factory() default NewInstance.class;

    class NewInstance implements DefaultValueFactory<Object> {

        @Override
        public Object value(Class<Object> type) throws DefaultValueFactoryException {
            try {
                return type.getConstructor().newInstance();
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException
                    | NoSuchMethodException e) {
                throw new DefaultValueFactoryException(e.getMessage(), e);
            }
        }
    }
}
