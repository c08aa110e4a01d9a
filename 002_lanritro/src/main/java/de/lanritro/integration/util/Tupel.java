/*
 * Static factory methods build Tupel1, Tupel2 or Tupel3 values from one to three arguments, with
 * the type parameters inferred from the arguments.
 */
package de.lanritro.integration.util;

/**
 * very lightweight class for handling multiple values in collections.
 */
public abstract class Tupel {

    /**
     * Private, so only code inside Tupel can call this constructor.
     */
    private Tupel() {
    }

    public static <T1> Tupel1<T1> of(T1 value) {
        return new Tupel1<>(value);
    }

    public static <T1, T2> Tupel2<T1, T2> of(T1 value1, T2 value2) {
        return new Tupel2<>(value1, value2);
    }

    public static <T1, T2, T3> Tupel3<T1, T2, T3> of(T1 value1, T2 value2, T3 value3) {
        return new Tupel3<>(value1, value2, value3);
    }
}
