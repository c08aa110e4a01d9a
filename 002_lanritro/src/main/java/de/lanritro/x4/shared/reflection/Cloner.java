/*
 * Deep-copies objects through one shared instance, choosing per object between the class's own
 * public clone() and a Kryo copy. The first annotation present among SystemConfigurationFile,
 * ConfigurationFile and FileModel sets the strategy. Without one, Cloneable objects use CLONEABLE
 * and all others the Kryo default. Any strategy other than CLONEABLE goes to Kryo, whose instances
 * are borrowed from a pool for each copy and returned afterwards.
 */
package de.lanritro.x4.shared.reflection;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;
import com.esotericsoftware.kryo.util.Pool;

import de.lanritro.x4.core.api.CloningStrategy;
import de.lanritro.x4.core.api.cache.FileModel;
import de.lanritro.x4.core.api.config.ConfigurationFile;
import de.lanritro.x4.core.api.config.SystemConfigurationFile;
import de.lanritro.x4.shared.reflection.kryoserializers.UUIDSerializer;
import de.lanritro.x4.shared.reflection.kryoserializers.UnmodifiableCollectionsSerializer;

import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

import org.objenesis.strategy.StdInstantiatorStrategy;

public class Cloner {

    public static final Cloner INSTANCE = new Cloner();

    /**
     * Kryo instances are not thread-safe, so each copy borrows one from this thread-safe pool,
     * which keeps at most 8 free instances and holds them without soft references.
     */
    private Pool<Kryo> kryoPool = new Pool<Kryo>(true, false, 8) {
        @Override
        protected Kryo create() {
            Kryo kryo = new Kryo();
            // With registration not required, any class can be copied without registering it
            // first.
            kryo.setRegistrationRequired(false);
            
            // Uses a no-argument constructor when the class has one and otherwise falls back to
            // Objenesis, which creates instances without calling any constructor.
            DefaultInstantiatorStrategy instantiatorStragegy = new DefaultInstantiatorStrategy(new StdInstantiatorStrategy());
            kryo.setInstantiatorStrategy(instantiatorStragegy);

            kryo.addDefaultSerializer(UUID.class, new UUIDSerializer());

            UnmodifiableCollectionsSerializer.registerSerializers(kryo);

            return kryo;
        }
    };

    private Cloner() {
    }

    /**
     * Null returns null without consulting any strategy.
     */
    public <T> T deepClone(T toClone) {
        if (toClone != null) {
            CloningStrategy cloningStrategy = determineCloningStrategy(toClone);
            if (cloningStrategy == CloningStrategy.CLONEABLE) {
                return cloneWithCloneable(toClone);
            } else {
                return cloneWithCloner(toClone);
            }
        } else {
            return null;
        }
    }

    /**
     * getMethod finds only public methods, so the class must override clone() publicly; otherwise
     * NoSuchMethodException surfaces as ClonerException. How deep this copy goes depends on that
     * clone() implementation.
     */
    private <T> T cloneWithCloneable(T toClone) {
        try {
            return (T) toClone.getClass().getMethod("clone").invoke(toClone);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
                | SecurityException e) {
            throw new ClonerException(e);
        }
    }

    private <T> T cloneWithCloner(T toClone) {
        Kryo cloner = kryoPool.obtain();
        try {
            return cloner.copy(toClone);
        } catch (Exception e) {
            throw new ClonerException("The object of the type '" + toClone.getClass().getSimpleName()
                    + "' cannot be cloned from the system cloner. To clone the object you can implement cloneable on the class to handle it.", e);
        } finally {
            // Returning the instance in finally keeps the pool from losing it when the copy fails.
            kryoPool.free(cloner);
        }
    }

    private <T> CloningStrategy determineCloningStrategy(T toClone) {
        if (toClone.getClass().isAnnotationPresent(SystemConfigurationFile.class)) {
            SystemConfigurationFile systemConfigurationFile = toClone.getClass().getAnnotation(SystemConfigurationFile.class);
            return systemConfigurationFile.cloningStrategy();
        } else if (toClone.getClass().isAnnotationPresent(ConfigurationFile.class)) {
            ConfigurationFile configurationFile = toClone.getClass().getAnnotation(ConfigurationFile.class);
            return configurationFile.cloningStrategy();
        } else if (toClone.getClass().isAnnotationPresent(FileModel.class)) {
            FileModel fileModel = toClone.getClass().getAnnotation(FileModel.class);
            return fileModel.cloningStrategy();
        } else if (toClone instanceof Cloneable) {
            return CloningStrategy.CLONEABLE;
        } else {
            return CloningStrategy.SYSTEM_DEFAULT_CLONER;
        }
    }
}
