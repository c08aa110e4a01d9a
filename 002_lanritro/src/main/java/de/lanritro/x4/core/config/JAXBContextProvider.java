/*
 * Caches one JAXBContext per bean class, creating it on first request and reusing it afterwards.
 */
package de.lanritro.x4.core.config;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class JAXBContextProvider {

	private final ConcurrentMap<Class<?>, JAXBContext> jaxbContexts = new ConcurrentHashMap<>();

	public JAXBContext get(Class<?> beanClass) {
		// computeIfAbsent creates at most one context per class. Later calls skip creation.
		jaxbContexts.computeIfAbsent(beanClass, this::newInstance);
		return jaxbContexts.get(beanClass);
	}

	private JAXBContext newInstance(Class<?> beanClass) {
		try {
			return JAXBContext.newInstance(beanClass);
		}
		catch (JAXBException e) {
			// The rethrown exception carries the JAXBException's message and its cause.
			throw new RuntimeException(e.getMessage(), e.getCause());
		}
	}
}
