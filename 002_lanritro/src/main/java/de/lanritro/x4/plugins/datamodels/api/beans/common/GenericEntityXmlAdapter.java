/*
 * Converts beans to and from DOM elements whose tag name carries data rather than being fixed. On
 * read, the element's local name is first checked by handleElement, JAXB then fills the bean from
 * the element's content, and fromElementName stores the tag in the bean. On write, toElementName
 * picks the tag and JAXB marshals the bean's content into a new element with that name.
 */
package de.lanritro.x4.plugins.datamodels.api.beans.common;

import de.lanritro.x4.shared.xml.XMLImplementationProvider;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public abstract class GenericEntityXmlAdapter<T> extends XmlAdapter<Element, T> {
	private final JAXBContext jaxbContext;
	private final Class<T> beanClass;
	
	protected GenericEntityXmlAdapter(Class<T> beanClass) {
		try {
			this.beanClass = beanClass;
			// One JAXBContext is built per adapter instance and reused for every marshal and
			// unmarshal call.
			this.jaxbContext = JAXBContext.newInstance(this.beanClass);
			
		} catch (JAXBException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	@Override
	public final T unmarshal(Element node) throws Exception {
		
		if(handleElement(node.getLocalName())) {
			// The declared-type form of unmarshal ignores the tag name, so bean classes need no
			// @XmlRootElement and any tag can map to them.
			T t = jaxbContext.createUnmarshaller().unmarshal(node, this.beanClass).getValue();
			fromElementName(node.getLocalName(), t);
			return t;
			
		} else {
			return null;
		}
	}

	@Override
	public final Element marshal(T bean) throws Exception {
		DocumentBuilderFactory factory = XMLImplementationProvider.newDocumentBuilderFactory();
		// Each call builds a fresh document, so toElementName must return a valid XML element
		// name.
		Element node = factory.newDocumentBuilder().newDocument().createElement(toElementName(bean));
		jaxbContext.createMarshaller().marshal(bean, node);
		return node;
	}

	protected boolean handleElement(String elementName) {
		return true;
	}
	
	protected abstract String toElementName(T bean);
	protected abstract void fromElementName(String elementName, T bean);
}
