package de.lanritro.integration.util.config;

import com.google.common.base.Strings;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the single process-wide configuration, chosen once when the class initializes.
 */
public class X4ConfigFactory {

    public static final String X4_CONFIG_IMPLEMENTATION = "x4.config.class";

    private static Logger LOGGER = LoggerFactory.getLogger(X4ConfigFactory.class);

    /**
     * Must stay below LOGGER: static fields initialize in textual order, and determineConfig logs
     * errors.
     */
    private static final X4Configuration CONFIG = determineConfig();

    // Verhindert das Instanziieren
    private X4ConfigFactory() {
    }

    /**
     * Gibt die globale X4-Konfiguration zurueck.
     *
     * @return X4-Konfiguration
     */
    public static final X4Configuration get() {
        return CONFIG;
    }

    private static X4Configuration determineConfig() {
        // Without x4.config.class the XML-backed implementation is used. Otherwise the named class
        // needs an accessible no-arg constructor and must implement X4Configuration. A failed cast
        // is not caught here.
        if (Strings.isNullOrEmpty(System.getProperty(X4_CONFIG_IMPLEMENTATION))) {
            return new X4ConfigDOMBasedImpl();
        }

        try {
            return (X4Configuration) X4ConfigFactory.class.getClassLoader()
                .loadClass(System.getProperty(X4_CONFIG_IMPLEMENTATION)).newInstance();
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            LOGGER.error("cannot instanciate test configuration class", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Baut aus gegebenem Stream (InputStream) und gegebenem Klassennamen einen neuen InputStream. Hierbei wird
     * dem Konstruktor der gewünschten Klasse entweder der Ursprungsstream übergeben oder ihr parameterloser
     * Konstruktor verwendet.
     * Mit diesem Stream können dann noch Wrapper gebaut werden, z.B. um Bytes zu zählen.
     *
     * ACHTUNG: die Klasse MUSS (public) solch einen Konstruktor besitzen
     *
     * @param stream Ursprungsstream
     * @param className voll qualifizierter Name einer InputStream-Klasse
     * @return neuer InputStream
     * @throws X4ConfigurationError wenn die Klasse nicht gefunden wird, kein InputStream ist oder nicht instanziiert
     *         werden kann
     */
    public static InputStream wrapStreamRequired(final InputStream stream, final String className) {

        // locateClass returns null for a blank name, an unknown class or a non-InputStream class.
        // All three end in this error.
        final Class<? extends InputStream> clazz = X4ConfigFactory.locateClass(className, InputStream.class);

        if (clazz == null) {
            final String message = "class >" + className + "< is not an InputStream.";
            LOGGER.error(message);
            throw new X4ConfigurationError(message);
        }

        final Constructor<?> constructors[] = clazz.getConstructors();
        Constructor<?> paramCon = null;
        Constructor<?> noparamCon = null;

        // When several constructors qualify, the last one seen wins. The getConstructors order is
        // unspecified.
        for (final Constructor<?> constructor : constructors) {
            if (constructor.getParameterTypes().length == 0) {
                noparamCon = constructor;
            }

            if (constructor.getParameterTypes().length == 1) {
                final Class<?> paramClass = constructor.getParameterTypes()[0];
                // Any InputStream subtype parameter is accepted. If it is narrower than the given
                // stream's type, newInstance fails and the no-arg constructor is tried.
                if (InputStream.class.isAssignableFrom(paramClass)) {
                    paramCon = constructor;
                }
            }
        }

        // The wrapping constructor is preferred. Its failure is only logged, and the fallback
        // no-arg instance ignores the original stream.
        if (paramCon != null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("wraping an InputStream using " + paramCon.toString());
            }
            try {
                return (InputStream) paramCon.newInstance(stream);
            } catch (final Exception e) {
                LOGGER.error("Problems while instanziating using constructor " + paramCon.toString(), e);
            }
        }

        if (noparamCon != null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("creating an InputStream using " + noparamCon.toString());
            }

            try {
                return (InputStream) noparamCon.newInstance();
            } catch (final Exception e) {
                LOGGER.error("Problems while instanziating using constructor " + noparamCon.toString(), e);
            }
        }

        // Reached when neither constructor exists or both failed.
        LOGGER.error("No usable constructor for class >" + className + "< was found");
        throw new X4ConfigurationError("No usable stream handler for configuration was found");
    }

    /**
     * Holt per Reflektion eine Klasse unter dem Klassennamen oder null zurück
     *
     * @param name des zu instanziierenden Objektes
     * @param clazz Klasse der Schnittstelle, die das Ergebnis erfuellt
     * @return die gesuchte Klasse, null bei Fehler
     */
    public static <T> Class<? extends T> locateClass(String name, final Class<T> clazz) {
        // A blank name returns null without logging.
        if (name == null || name.trim().length() == 0) {
            return null;
        } else {
            try {
                name = name.trim();

                final Class<?> found;
                // The context class loader is preferred; Class.forName is used when the thread has
                // none.
                final ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader != null) {
                    found = loader.loadClass(name);
                } else {
                    found = Class.forName(name);
                }

                // Throws ClassCastException for a non-subtype, which is handled below.
                return found.asSubclass(clazz);

            } catch (final ClassNotFoundException e) {
                LOGGER.error("implementation does not exist: " + name, e);
            } catch (final ClassCastException e) {
                LOGGER.error("implementation is of wrong class: " + name, e);
            }
            return null;
        }
    }

    /**
     * Erzeugt eine Instanz der gegebenen Klasse, entweder ueber den Konstruktor mit Element-Parameter
     * oder ueber den parameterlosen Konstruktor.
     *
     * @param createClass zu instanziierende Klasse
     * @param configElement optionales Konfigurationselement fuer den Konstruktor
     * @return neue Instanz von createClass
     */
    public static <X> X createInstanceWithXmlConfiguration(final Class<X> createClass,
        final Optional<Element> configElement) throws InstantiationException, IllegalAccessException,
        IllegalArgumentException, InvocationTargetException {

        // Only public constructors are found. A SecurityException is treated as a missing
        // constructor.
        final Optional<Constructor<X>> configConstructor = getConstructor(createClass, Element.class);
        final Optional<Constructor<X>> defaultConstructor = getConstructor(createClass);

        if (!configConstructor.isPresent() && !defaultConstructor.isPresent()) {
            throw new AssertionError("Constructor required: " + createClass.getSimpleName() + "() or "
                + createClass.getSimpleName() + "(" + Element.class.getName() + ")");
        } else if ((defaultConstructor.isPresent() && !configElement.isPresent()) || !configConstructor.isPresent()) {
            return defaultConstructor.get().newInstance();
        } else if (configElement.isPresent()) {
            return configConstructor.get().newInstance(configElement.get());
        } else {
            // Reached only when the class has just the Element constructor and no element was
            // given.
            throw new AssertionError("\"" + createClass.getName() + "\" requires a configuration element.");
        }
    }

    private static <T> Optional<Constructor<T>> getConstructor(final Class<T> clazz, final Class<?>... parameterTypes) {
        try {
            return Optional.of(clazz.getConstructor(parameterTypes));
        } catch (NoSuchMethodException | SecurityException e) {
            return Optional.empty();
        }
    }
}
