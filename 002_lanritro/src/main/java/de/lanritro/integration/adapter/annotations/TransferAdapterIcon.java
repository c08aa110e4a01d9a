/*
 * Deprecated marker annotation with no attributes, kept at runtime and allowed only on types.
 */
package de.lanritro.integration.adapter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)

public @interface TransferAdapterIcon {

}
