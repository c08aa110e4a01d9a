/*
 * Builds an EventHandlerMap from an XML handler configuration. The stream is parsed with external
 * entities and external DTD loading switched off. If the root element has a class attribute, the
 * root itself is the only handler declaration. Otherwise each Logger or Filter child is processed
 * and the results are merged, starting from EventHandlerMap.EMPTY. A Logger element is
 * instantiated reflectively and handed to EventHandlerMapFactory together with the predicate in
 * force. A Filter element instantiates an EventFilter, ANDs it onto the inherited predicate and
 * recurses into its own children. Every failure is logged and yields an empty Optional, so a
 * broken declaration is skipped instead of aborting the whole configuration.
 */
package de.lanritro.integration.logging.events.support;

import de.lanritro.integration.util.dom4j.DOM4jUtils;

import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * <p>
 * This factory can be used to create event handlers for integration logging from XML configurations. An XML
 * configuration (usually provided as an input stream) contains a root element, each first level declaration within this
 * root element (usually <tt>Logger</tt> elements) represents a handler.
 * </p>
 * <p>
 * Example:
 * </p>
 * <pre>{@code
 * <IntegrationLog>
 *   <Logger class="de.lanritro.integration.logging.LogfileEventHandler">
 *     // handler specific elements
 *   </Logger>
 *   ...
 * </IntegrationLog>
 * }</pre>
 */
public class XmlBasedFactory {

  /**
   * Shared by the error and debug helpers at the end of the class, which turn each failure into a
   * log entry plus an empty result.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(XmlBasedFactory.class);

  /**
   * Element names collected at the top level and inside filters; only the capitalized and
   * lower-case spellings listed here are picked up.
   */
  private static final String XPATH_ELEMENT_SELECTOR = "Filter|filter|Logger|logger";

  /**
   * Holds no state; every entry point is static.
   */
  private XmlBasedFactory() {
  }

  /**
   * Create an {@link EventHandlerMap} using the XML configuration provided as an input stream. The source has to be an
   * XML configuration with a root element containing the list of event handlers.
   *
   * @param source        the XML source
   * @param contextLookup optional lookup instance which will be used to create the event handlers; if not present, a
   *                      lookup linked to the class loader *this* class is loaded from will be used
   * @return the resulting map; either possibly empty or containing all handlers provided in the XML element
   * @throws DocumentException in case of invalid XML
   */
  public static EventHandlerMap createFrom(InputStream source, Optional<MethodHandles.Lookup> contextLookup)
      throws DocumentException {
    // Each feature is set separately; a parser that rejects one only causes a warning, and reading
    // continues with its default behaviour.
    SAXReader reader = new SAXReader();
    // external entities and DTDs are not resolved
    try {
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (SAXException e) {
      LOGGER.warn("Unable to disable external entity resolution", e);
    }
    // Malformed XML surfaces here as a DocumentException, which propagates to the caller; problems
    // inside individual handler declarations do not throw.
    Document doc = reader.read(source);
    return createFrom(doc, contextLookup);
  }

  private static EventHandlerMap createFrom(Document doc,
      Optional<MethodHandles.Lookup> contextLookup) {
    Element root = doc.getRootElement();

    Attribute classAttribute = root.attribute("class");
    // A root with a class attribute must itself be named Logger or Filter in some case, otherwise
    // the switch below rejects it and EventHandlerMap.EMPTY is returned.
    if (classAttribute != null) {
      return createFrom(root, contextLookup, Optional.empty()).orElse(EventHandlerMap.EMPTY);
    } else {
      // Failed children drop out at the filter step. For example, with two Logger children where
      // one lacks a class attribute, only the other one contributes to the map.
      return DOM4jUtils.selectNodes(root, XPATH_ELEMENT_SELECTOR).stream()
          .map(e -> createFrom((Element) e, contextLookup, Optional.empty()))
          .filter(Optional::isPresent).map(Optional::get)
          .reduce(EventHandlerMap.EMPTY, EventHandlerMap::withAdded);
    }
  }

  /**
   * Recursive core: turns one Logger or Filter element into a handler map, applying predicate to
   * every handler created at or below it, and returns empty on any failure.
   */
  public static Optional<EventHandlerMap> createFrom(final Element configurationElement,
      Optional<MethodHandles.Lookup> contextLookup,
      Optional<Predicate<EventFilter.Criteria>> predicate) {
    Objects.requireNonNull(configurationElement, "configurationElement cannot be null");
    Optional<Attribute> classAttribute = Optional.ofNullable(configurationElement.attribute("class"));
    if (!classAttribute.isPresent()) {
      return errorAttributeIsMissing();
    }
    // The class name is trimmed, so class=" a.B " loads "a.B", while a blank value is treated like
    // an empty one.
    Optional<String> className = classAttribute.map(Node::getText)
        .map(String::trim)
        .filter(not(String::isEmpty));
    if (!className.isPresent()) {
      return errorAttributeContentIsEmpty();
    }

    Class<?> clazz;
    try {
      // Without a supplied lookup, MethodHandles.lookup() evaluated here belongs to
      // XmlBasedFactory, so its class loader resolves the name.
      clazz = contextLookup.orElseGet(MethodHandles::lookup)
          .lookupClass()
          .getClassLoader()
          .loadClass(className.get());
    } catch (ClassNotFoundException e) {
      return errorHandlerClassNotFound(className, e);
    }

    // The element name is lower-cased before matching, so for a root element "LOGGER" is accepted
    // even though the child selector above would not find it.
    switch (configurationElement.getName().toLowerCase()) {
      case "logger":
        Optional<?> handler = createHandlerInstance(clazz, configurationElement);
        // If instantiation failed, the empty Optional passes through flatMap and makeEventHandlers
        // is not called.
        return handler.flatMap(o -> makeEventHandlers(o, contextLookup, predicate));
      case "filter":
        // Only classes assignable to EventFilter are accepted as filters; the instance is then
        // used as a predicate over EventFilter.Criteria.
        if (!EventFilter.class.isAssignableFrom(clazz)) {
          return errorFilterClassNotPredicate(className);
        }

        @SuppressWarnings("unchecked")
        Optional<Predicate<EventFilter.Criteria>> filter =
            createHandlerInstance((Class<Predicate<EventFilter.Criteria>>) clazz, configurationElement);
        final Optional<Predicate<EventFilter.Criteria>> nextPredicate;
        // Nested filters combine with AND, the outer predicate first. If this filter could not be
        // created, its children keep the outer predicate.
        if (predicate.isPresent() && filter.isPresent()) {
          nextPredicate = Optional.of(predicate.get().and(filter.get()));
        } else {
          // Outer absent and filter present gives the filter alone; both absent leaves the
          // children unfiltered.
          nextPredicate = filter.isPresent() ? filter : predicate;
        }
        // With no usable children the reduce returns EventHandlerMap.EMPTY, so the result is a
        // present but empty map rather than an empty Optional.
        return Optional.ofNullable(DOM4jUtils.selectNodes(configurationElement, XPATH_ELEMENT_SELECTOR).stream()
            .map(e -> createFrom((Element) e, contextLookup, nextPredicate))
            .filter(Optional::isPresent).map(Optional::get)
            .reduce(EventHandlerMap.EMPTY, EventHandlerMap::withAdded));
      default:
        return errorUnsupportedElement(configurationElement); }
  }

  /**
   * Any Throwable from EventHandlerMapFactory, including Errors, is logged and turned into an
   * empty result, so one faulty handler does not stop its siblings.
   */
  private static Optional<EventHandlerMap> makeEventHandlers(Object target,
      Optional<MethodHandles.Lookup> contextLookup, Optional<Predicate<EventFilter.Criteria>> predicate) {

    try {
      return Optional.of(EventHandlerMapFactory.from(target, contextLookup, predicate));
    } catch (Throwable t) {
      return errorUnableToCreateHandlerMapFromObject(t);
    }
  }

  /**
   * Constructor parameter types tried in this order; null stands for the no-argument constructor.
   * A class with both an Element and a Node constructor is therefore built with the Element one.
   */
  private static Class<?>[] constructorTypes = {Element.class, Node.class, null};

  /**
   * Returns the first instance that is created successfully; a constructor that exists but throws
   * is logged as an error, and the next parameter type is still tried.
   */
  private static <T> Optional<T> createHandlerInstance(Class<T> clazz,
      Element configurationElement) {
    assert clazz != null;
    assert configurationElement != null;

    for (Class<?> conType : constructorTypes) {
      Optional<T> handler = tryConstructor(clazz, configurationElement, conType);
      if (handler.isPresent()) {
        return handler;
      }
    }

    return errorNoUsableConstructorsFound();
  }

  /**
   * Tries exactly one public constructor. A missing constructor is only logged at debug level
   * because absence is the expected case; every other reflective failure is logged as an error.
   */
  private static <T> Optional<T> tryConstructor(final Class<T> handlerClass,
      Element config,
      final Class<?> parameterType) {
    String handlerName = handlerClass.getName();

    final String constructorName;
    final Class<?>[] argType;
    final Object[] argValue;
    if (parameterType != null) {
      constructorName = parameterType.getName() + " constructor";
      argType = new Class[]{parameterType};
      argValue = new Object[]{config};
    } else {
      constructorName = "default constructor";
      argType = new Class[]{};
      argValue = new Object[]{};
    }

    try {
      // getConstructor finds only public constructors, so non-public ones count as absent.
      Constructor<T> constructor = handlerClass.getConstructor(argType);
      // Exceptions thrown inside the constructor arrive wrapped in InvocationTargetException, a
      // ReflectiveOperationException, and end in the second catch.
      Optional<T> result = Optional.of(constructor.newInstance(argValue));
      logCreationSuccessful(handlerName, constructorName);
      return result;
    } catch (NoSuchMethodException e) {
      return logSpecificConstructorNotFound(handlerName, constructorName);
    } catch (ReflectiveOperationException | IllegalArgumentException e) {
      return errorCreationFailed(handlerName, constructorName, e);
    }
  }

  private static <T> Optional<T> errorAttributeIsMissing() {
    LOGGER.error("Unable to create event handler, no class attribute provided");
    return Optional.empty();
  }

  private static <T> Optional<T> errorAttributeContentIsEmpty() {
    LOGGER.error("Unable to create event handler, class attribute is empty");
    return Optional.empty();
  }

  private static <T> Optional<T> errorHandlerClassNotFound(final Optional<String> className,
      final ClassNotFoundException e) {
    // Callers pass an Optional that was checked to be present.
    LOGGER.error("Unable to create event handler, class {} could not be located", className.get(), e);
    return Optional.empty();
  }

  private static <T> Optional<T> errorFilterClassNotPredicate(final Optional<String> className) {
    LOGGER
        .error("Unable to create filter handler, class {} is no instance of {}", className.get(),
            EventFilter.class.getName());
    return Optional.empty();
  }

  private static <T> Optional<T> errorNoUsableConstructorsFound() {
    LOGGER.error("Unable to create event handler: no suitable constructor found");
    return Optional.empty();
  }

  private static <T> Optional<T> logSpecificConstructorNotFound(final String handlerName,
      final String constructorName) {
    // The guard avoids building the debug message when debug logging is off.
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Event handler {} does not have {}", handlerName, constructorName);
    }
    return Optional.empty();
  }

  private static <T> Optional<T> errorCreationFailed(final String handlerName, final String constructorName,
      final Exception e) {
    LOGGER.error("Unable to create event handler {} using {}", handlerName, constructorName, e);
    return Optional.empty();
  }

  private static <T> Optional<T> logCreationSuccessful(final String handlerName, final String constructorName) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Event handler {} created using {}", handlerName, constructorName);
    }
    return Optional.empty();
  }

  private static <T> Optional<T> errorUnableToCreateHandlerMapFromObject(Throwable t) {
    LOGGER.error("Unable to create event handler, construction of handler map from instance failed", t);
    return Optional.empty();
  }

  private static <T> Optional<T> errorUnsupportedElement(Element e) {
    LOGGER.error("Unable to create event handler: unsupported element name {}", e.getName());
    return Optional.empty();
  }

  /**
   * Negates a predicate; it is used to drop blank class names.
   */
  private static <T> Predicate<T> not(final Predicate<T> test) {
    return test.negate();
  }
}
