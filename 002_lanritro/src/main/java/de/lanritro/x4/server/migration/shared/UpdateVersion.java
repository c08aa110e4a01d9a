package de.lanritro.x4.server.migration.shared;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Version a step brings a project or an installation to. The timestamp is an ISO zoned date-time
 * such as 2023-01-24T00:00:00.000Z; empty means the epoch.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(UpdateVersions.class)
public @interface UpdateVersion {
    int majorVersion();

    int minorVersion() default 0;

    int patchVersion() default 0;

    int updateOrder() default 0;

    String timestamp() default "";
}
