/*
 * Runtime-visible type annotation declaring the file endings a model class is read from and how
 * its cached instances are cloned.
 */
package de.lanritro.x4.core.api.cache;

import de.lanritro.x4.core.api.CloningStrategy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FileModel {

	String[] fileEnding();
	CloningStrategy cloningStrategy();

}
