package de.lanritro.x4.server.shared.webapp.modelprocessing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Actual transformation of the xml data can be done with xslt transformations.
 * 
 * <p>
 * Extending class must implement the {@link #xsltLocation()} method
 * </p>
 * <p>
 * The transformation is only hardcoded ATM.
 * </p>
 * 
 */
public abstract class XSLTModelProcessor implements ModelProcessor {

	private static final Logger LOGGER = LoggerFactory.getLogger(XSLTModelProcessor.class);

	private Templates template;

	/**
	 * create a new instance and load the internal xsl stylesheet for the transformation.
	 * 
	 * @throws RuntimeException
	 *             on failure to read the xsl file or to compile the stylesheet
	 */
	protected XSLTModelProcessor() {

		// xsltLocation() runs inside this constructor, before the subclass's own fields are
		// initialised, so it must not depend on them. A path without a leading slash resolves
		// against this class's package, not the subclass's.
		try (InputStream xslt = XSLTModelProcessor.class.getResourceAsStream(xsltLocation());) {
			if (xslt == null) {
				LOGGER.error("cannot find stylesheet for transformation of {} location {}", getClass().getCanonicalName(),
						xsltLocation());
				// A missing stylesheet is only logged: template stays null and process() then
				// hands the input stream back unchanged.
				return;
			}

			TransformerFactory transformerFactory = new TransformerFactoryImpl();

			// The stylesheet is compiled once into reusable Templates; each process() call makes
			// its own Transformer, since a Transformer must not be shared between threads.
			template = transformerFactory.newTemplates(new StreamSource(xslt));
		} catch (IOException | TransformerConfigurationException e) {
			throw new RuntimeException("Failed to preprocess model", e);
		}

	}

	@Override
	public InputStream process(final InputStream data) {
		try {
			/*
			 * if we cannot find an xsl transformation to do, we normal pass through the data
			 */

			if (template == null) {
				return data;
			}

			Source xmlInput = new StreamSource(data);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// The whole transformed document is buffered in memory before it is returned as a new
			// stream.
			template.newTransformer().transform(xmlInput, new StreamResult(baos));

			return new ByteArrayInputStream(baos.toByteArray());
		} catch (TransformerException e) {
			throw new RuntimeException("Failed to preprocess model", e);
		}
	}

	/**
	 * 
	 * in the deriving class implement this method to return the location to a hardcoded xsl.
	 * 
	 * @return full location to the xslt to do the transformation
	 */
	protected abstract String xsltLocation();
}
