/*
 * Lets Kryo write, read and copy the read-only wrappers of java.util.Collections without touching
 * their inner fields. Each registered instance unwraps a wrapper into a plain collection, lets
 * Kryo handle that collection with its usual serializers, then wraps the result again. Both
 * functions of a pair must agree on the collection kind.
 */
package de.lanritro.x4.shared.reflection.kryoserializers;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Copies the read-only views of java.util.Collections (unmodifiableList, -Set, -Map,
 * -Collection): the content is copied and wrapped in a new view of the same kind.
 */
public class UnmodifiableCollectionsSerializer<T> extends Serializer<T> {

    private final Function<Object, Object> toModifiable;
    private final Function<Object, T> toUnmodifiable;

    private UnmodifiableCollectionsSerializer(Function<Object, Object> toModifiable, Function<Object, T> toUnmodifiable) {
        this.toModifiable = toModifiable;
        this.toUnmodifiable = toUnmodifiable;
    }

    @SuppressWarnings("unchecked")
    public static void registerSerializers(Kryo kryo) {
        // The wrapper class depends on the wrapped list: an ArrayList gives the random-access
        // wrapper and a LinkedList the plain one, so each class needs its own registration. Both
        // are rebuilt over an ArrayList.
        register(kryo, Collections.unmodifiableList(new ArrayList<>()), e -> new ArrayList<>((List<Object>) e),
                e -> Collections.unmodifiableList((List<Object>) e));
        register(kryo, Collections.unmodifiableList(new java.util.LinkedList<>()), e -> new ArrayList<>((List<Object>) e),
                e -> Collections.unmodifiableList((List<Object>) e));
        // LinkedHashSet and LinkedHashMap keep the iteration order of the original content in the
        // copy.
        register(kryo, Collections.unmodifiableSet(new LinkedHashSet<>()), e -> new LinkedHashSet<>((Set<Object>) e),
                e -> Collections.unmodifiableSet((Set<Object>) e));
        register(kryo, Collections.unmodifiableMap(new LinkedHashMap<>()), e -> new LinkedHashMap<>((Map<Object, Object>) e),
                e -> Collections.unmodifiableMap((Map<Object, Object>) e));
        register(kryo, Collections.unmodifiableCollection(new ArrayList<>()), e -> new ArrayList<>((Collection<Object>) e),
                e -> Collections.unmodifiableCollection((Collection<Object>) e));
    }

    private static <T> void register(Kryo kryo, T sample, Function<Object, Object> toModifiable, Function<Object, T> toUnmodifiable) {
        // Registered under the sample's runtime class, so only wrappers of exactly that class
        // reach this serializer; the content of the sample plays no part.
        kryo.register(sample.getClass(), new UnmodifiableCollectionsSerializer<T>(toModifiable, toUnmodifiable));
    }

    @Override
    public void write(Kryo kryo, Output output, T object) {
        // The class is written along with the plain copy, so read can rebuild it without knowing
        // its type.
        kryo.writeClassAndObject(output, toModifiable.apply(object));
    }

    @Override
    public T read(Kryo kryo, Input input, Class<? extends T> type) {
        return toUnmodifiable.apply(kryo.readClassAndObject(input));
    }

    @Override
    public T copy(Kryo kryo, T original) {
        // Unwraps, lets Kryo copy the plain collection, then wraps again, so the result is a new
        // wrapper over newly copied content.
        return toUnmodifiable.apply(kryo.copy(toModifiable.apply(original)));
    }
}
