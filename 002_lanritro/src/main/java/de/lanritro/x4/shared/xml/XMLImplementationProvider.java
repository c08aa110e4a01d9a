package de.lanritro.x4.shared.xml;

import com.ctc.wstx.sax.WstxSAXParserFactory;
import com.ctc.wstx.stax.WstxEventFactory;
import com.ctc.wstx.stax.WstxInputFactory;
import com.ctc.wstx.stax.WstxOutputFactory;
import com.google.common.annotations.VisibleForTesting;
import de.lanritro.xsl.TimeHelper;
import de.lanritro.xsl.XSLHelper;
import net.sf.saxon.xpath.XPathFactoryImpl;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stax.StAXSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.xpath.XPathFactory;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xerces.jaxp.validation.XMLSchemaFactory;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * Creates and configures XML implementations but refuse to provide them, if they are not configured properly<br>
 * <br>
 * Attention:<br>
 * If method visibility is "protected" this is not a design flaw, it is intentional. 
 * The "protected" visiblity should only help for improved TestCase mocking.
 */
public class XMLImplementationProvider {

	//http://apache.org/xml/properties/security-manager
	private static final String HTTP_APACHE_ORG_XML_PROPERTIES_SECURITY_MANAGER = "http://apache.org/xml/properties/security-manager";

	//http://apache.org/xml/features/disallow-doctype-decl
	private static final String HTTP_APACHE_ORG_XML_FEATURES_DISALLOW_DOCTYPE_DECL = "http://apache.org/xml/features/disallow-doctype-decl";

	//http://apache.org/xml/features/nonvalidating/load-external-dtd
	private static final String HTTP_APACHE_ORG_XML_FEATURES_NONVALIDATING_LOAD_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

	//http://xml.org/sax/features/external-parameter-entities
	private static final String HTTP_XML_ORG_SAX_FEATURES_EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";
	
	//http://xml.org/sax/features/external-general-entities
	private static final String HTTP_XML_ORG_SAX_FEATURES_EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";

	
	/**
	 * The limit is read once at class initialisation; an absent or unparsable value gives 0.
	 * Changing the system property later does not affect INSTANCE.
	 */
	private static final int ENITY_EXPANSION_LIMIT = Integer.getInteger("x4.xml.entityExpansionLimit", 0);
	/**
	 * This is true only when the system property equals "true", ignoring case.
	 */
	private static final boolean ENABLE_EXTERNAL_ENTITIES = Boolean.getBoolean("x4.xml.enableExternalEntities");

	/**
	 * All static factory methods use this instance, so its settings are fixed once the class is
	 * initialised.
	 */
	private static final XMLImplementationProvider INSTANCE = new XMLImplementationProvider(ENITY_EXPANSION_LIMIT, ENABLE_EXTERNAL_ENTITIES);
	
	
	private final boolean disableDTD;
	private final int entityExpansionLimit;
	private final boolean enableExternalEntities;
	
	
	/**
	 * Configuration step that may throw any of the parser or transformer configuration exceptions
	 */
	@FunctionalInterface
	private static interface EncapsulateConfiguration{
		void execute() throws SAXNotRecognizedException, SAXNotSupportedException, ParserConfigurationException, TransformerConfigurationException;
	}

	/**
	 * <b>Don't use</b><br>
	 * <br>
	 * Only for TestCase isolation purpose
	 * 
	 */
	@VisibleForTesting
	protected XMLImplementationProvider(){
		// Test configuration with limit 0 and no external entities, which disables DTDs.
		this(0, false);
	}

	@VisibleForTesting
	protected XMLImplementationProvider(int entityExpansionLimit){
		this(entityExpansionLimit, false);
	}

	@VisibleForTesting
	protected XMLImplementationProvider(boolean enableExternalEntities){
		// Keeps the limit from the system property and overrides only the external-entity flag.
		this(ENITY_EXPANSION_LIMIT, enableExternalEntities);
	}

	private XMLImplementationProvider(int entityExpansionLimit, boolean enableExternalEntities) {
		// This is derived from the raw limit before clamping. For example, (0, false) and (-5,
		// false) disable DTDs; (64, false) allows DTDs with expansion capped at 64; (0, true)
		// allows DTDs.
		this.disableDTD = entityExpansionLimit <= 0 && !enableExternalEntities;//disable dtd fist
		// Negative limits become 0, which is the value the Xerces SecurityManager and Woodstox
		// receive.
		this.entityExpansionLimit = entityExpansionLimit < 0 ? 0 : entityExpansionLimit;
		this.enableExternalEntities = enableExternalEntities;
	}
	
	/**
	 * <b>Do not return as return value to third-party code.</b><br>
	 * (Example: do not return in a public method)<br>
	 * <br>
	 * <i>Contract:</i><br>
	 * * parser creates an application-specific error handler to wrap <code>SAXException</code> that can be thrown by <code>ErrorHandler</code><br>
	 * * <code>ErrorHandler</code> is not registered<br>
	 * * parser will throw a <code>SAXException</code> immediately if a fatal error occurs that an application would not be able to recover from<br>
	 *   exception is created by the parser<br>
	 *   
	 * 
	 * @return Instance of {@link javax.xml.validation.SchemaFactory} configured to support XLM Schema 1.1
	 */
	public static SchemaFactory newXMLSchema11Factory(){
		return INSTANCE.newXMLSchema11Factory1();
	}
	
	/**
	 * <b>Do not return as return value to third-party code.</b><br>
	 * (Example: do not return in a public method)<br>
	 * <br>
	 * <i>Contract:</i><br>
	 * * parser creates an application-specific error handler to wrap <code>SAXException</code> that can be thrown by <code>ErrorHandler</code><br>
	 * * <code>ErrorHandler</code> is not registered<br>
	 * * parser will throw a <code>SAXException</code> immediately if a fatal error occurs that an application would not be able to recover from<br>
	 *   exception is created by the parser
     * 
	 * @return a new instance of {@link javax.xml.validation.SchemaFactory}
	 */
	public static SchemaFactory newXMLSchemaFactory(){
		return INSTANCE.newXMLSchemaFactory1();
	}
	
	/**
	 * <b>Do not return as return value to third-party code.</b><br>
	 * (Example: do not return in a public method)<br>
	 * <br>
	 * <i>Contract:</i><br>
	 * * validating parser creates an application-specific error handler to wrap <code>SAXException</code> that can be thrown by <code>ErrorHandler</code><br>
	 * * <code>ErrorHandler</code> is not registered<br>
	 * * parser will throw a <code>SAXException</code> immediately if a fatal error occurs that an application would not be able to recover from<br>
	 *   exception is created by the parser
     * 
	 * @return A new instance of {@link javax.xml.parsers.SAXParserFactory}.
	 */
	public static SAXParserFactory newSAXParserFactory(){
		return INSTANCE.newSAXParserFactory1();
	}
	
	
	/**
	 * <b>Do not return as return value to third-party code.</b><br>
	 * (Example: do not return in a public method)<br>
	 * <br>
	 * <i>Contract:</i><br>
	 * * validating parser creates an application-specific error handler to wrap <code>SAXException</code> that can be thrown by <code>ErrorHandler</code><br>
	 * * <code>ErrorHandler</code> is not registered<br>
	 * * parser will throw a <code>SAXException</code> immediately if a fatal error occurs that an application would not be able to recover from<br>
	 *   exception is created by the parser
     * 
	 * @return new instance of a <code>XMLReader</code>.
	 */
	public static XMLReader newXMLReader(){
		return INSTANCE.newXMLReader1();
	}
	
	/**
	 * <b>Do not return as return value to third-party code.</b><br>
	 * (Example: do not return in a public method)<br>
	 * <br>
	 * <i>Contract:</i><br>
	 * stream will not be closed by the <code>StAXSource</code>
	 * 
	 * @return {@link javax.xml.transform.stax.StAXSource}
	 */
	public static StAXSource newStAXSource(InputStream inputStream) throws XMLStreamException{
		return INSTANCE.newStAXSource1(inputStream);
	}
	
	
	/**
	 * <b>Do not return as return value to third-party code.</b><br>
	 * (Example: do not return in a public method)<br>
	 * <br>
	 * <i>Contract:</i><br>
	 * * error handling for grammar validation errors, parse, and user input errors<br>
	 * * parser creates an application-specific error handler for <code>SAXException</code><br>
	 * * <code>ErrorHandler</code> is not registered<br>
	 * * parser will throw a <code>SAXException</code> immediately if a fatal error occurs<br>
	 *   exception is created by the parser<br>
     * 
	 * @return A new instance of {@link javax.xml.parsers.DocumentBuilderFactory}.
	 */
	public static DocumentBuilderFactory newDocumentBuilderFactory(){
		return INSTANCE.newDocumentBuilderFactory1();
	}

	
	/**
	 * <b>Do not return as return value to third-party code.</b><br>
	 * (Example: do not return in a public method)<br>
	 * 
	 * @return A new instance of {@link XMLOutputFactory}.
	 */
	public static XMLOutputFactory newXMLOutputFactory(){
		return INSTANCE.newXMLOutputFactory1();
	}

	/**
	 * <b>Do not return as return value to third-party code.</b><br>
	 * (Example: do not return in a public method)<br>
	 * 
	 * @return A new instance of {@link XMLInputFactory}.
	 */
	public static XMLInputFactory newXMLInputFactory(){
		return INSTANCE.newXMLInputFactory1();
	}

	/**
	 * <b>Do not return as return value to third-party code.</b><br>
	 * (Example: do not return in a public method)<br>
	 * 
	 * @return A new instance of {@link XMLEventFactory}.
	 */
	public static XMLEventFactory newXMLEventFactory() {
		return INSTANCE .newXMLEventFactory1();
	}
	
	
	/**
	 * <b>Do not return as return value to third-party code.</b><br>
	 * (Example: do not return in a public method)<br>
	 * 
	 * @return a new instance of {@link javax.xml.xpath.XPathFactory}.
	 */
	public static XPathFactory newXPathFactory(){
		return INSTANCE.newXPathFactory1();
	}
	
	/**
	 * <b>Do not return as return value to third-party code.</b><br>
	 * (Example: do not return in a public method)<br>
	 * 
	 * @return {@link javax.xml.transform.TransformerFactory}
	 */
	public static TransformerFactory newTransformerFactory(){
		return INSTANCE.newTransformerFactory1();
	}
	
	
	
	@VisibleForTesting()
	protected SchemaFactory newXMLSchema11Factory1(){
		try {
			@SuppressWarnings("unchecked")
			Class<SchemaFactory> clazz = (Class<SchemaFactory>) Class.forName("org.apache.xerces.jaxp.validation.XMLSchema11Factory");
			SchemaFactory factory = clazz.getConstructor().newInstance();
			
			encapsulateConfigurationExceptions(()->{
				// Schema factories take the security manager through setProperty, while the
				// document builder factory below passes the same name through setAttribute.
				basicXercesParserConfiguration(factory::setFeature,factory::setProperty);
			});
			
			return factory;
			
		} catch (
				InstantiationException | 
				IllegalAccessException | 
				IllegalArgumentException | 
				InvocationTargetException | 
				NoSuchMethodException | 
				SecurityException | 
				ClassNotFoundException e) {
			throw new UnsupportedOperationException(e.getMessage(), e);
		} 
	}
	
	@VisibleForTesting
	protected SchemaFactory newXMLSchemaFactory1(){
		SchemaFactory factory = new XMLSchemaFactory();

		encapsulateConfigurationExceptions(()->{
			basicXercesParserConfiguration(factory::setFeature,factory::setProperty);
		});

		return factory;
	}
	
	@VisibleForTesting()
	protected StAXSource newStAXSource1(InputStream inputStream) throws XMLStreamException {
		// The reader comes from newXMLInputFactory1, so this source has the same DTD and entity
		// settings as every other StAX reader here.
		return new StAXSource(newXMLInputFactory1().createXMLStreamReader(inputStream));
	}
	
	@VisibleForTesting
	protected SAXParserFactory newSAXParserFactory1(){
		// SAX parsing reuses the configured Woodstox input factory and follows the same DTD and
		// entity rules. The cast requires newXMLInputFactory1 to return a WstxInputFactory, also
		// in overriding test subclasses.
		return new WstxSAXParserFactory((WstxInputFactory)newXMLInputFactory1());
	}
	
	@VisibleForTesting
	protected XMLReader newXMLReader1(){
		try {
			// Parser creation failures become unchecked, since the public method declares no
			// exceptions.
			return newSAXParserFactory1().newSAXParser().getXMLReader();
		} catch (ParserConfigurationException | SAXException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
	
	@VisibleForTesting
	protected DocumentBuilderFactory newDocumentBuilderFactory1(){
		DocumentBuilderFactory factory = new DocumentBuilderFactoryImpl();

		encapsulateConfigurationExceptions(()->{
			basicXercesParserConfiguration(factory::setFeature, factory::setAttribute);
			// External general and parameter entities stay off even when enableExternalEntities is
			// true; only loading of the external DTD follows that flag.
			factory.setFeature(HTTP_XML_ORG_SAX_FEATURES_EXTERNAL_GENERAL_ENTITIES, false);
			factory.setFeature(HTTP_XML_ORG_SAX_FEATURES_EXTERNAL_PARAMETER_ENTITIES, false);
			factory.setFeature(HTTP_APACHE_ORG_XML_FEATURES_NONVALIDATING_LOAD_EXTERNAL_DTD, enableExternalEntities);
			// XInclude is off, and entity references are left unexpanded in the DOM.
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
		});

		return factory;
	}
	
	
	@VisibleForTesting
	protected XMLOutputFactory newXMLOutputFactory1(){
		return new WstxOutputFactory();
	}

	@VisibleForTesting
	protected XMLInputFactory newXMLInputFactory1(){
		final XMLInputFactory factory = new WstxInputFactory();
		encapsulateConfigurationExceptions(()->{
			// Woodstox is given at least 1 here: a limit of 0 gives "1", and a limit of 20 gives
			// "20".
			factory.setProperty("com.ctc.wstx.maxEntityDepth", String.valueOf(entityExpansionLimit < 1 ? 1 : entityExpansionLimit));		
			// Every undeclared entity reference resolves to the same empty string, whatever its
			// ids, so it does not fail the parse.
			factory.setProperty("com.ctc.wstx.undeclaredEntityResolver", new XMLResolver() {
				@Override
				public Object resolveEntity(String publicID, String systemID, String baseURI, String namespace)
						throws XMLStreamException {
					return "";//damit es eben nicht als nicht valide erkannt wird, rewrite entities...
				}
			});
			// This mirrors disallow-doctype-decl of the Xerces factories, so StAX, SAX and DOM
			// agree on DTD support.
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, !disableDTD);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, enableExternalEntities);
			// With the defaults (0, false), entity references are reported, not replaced. A
			// positive limit or enabled external entities switch replacement on.
			factory.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, enableExternalEntities || entityExpansionLimit > 0);
			// Adjacent text and CDATA arrive as one event.
			factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);//coalesce text
		});
		
		return factory;
	}
	
	
	@VisibleForTesting
	protected XMLEventFactory newXMLEventFactory1(){
		return new WstxEventFactory();
	}
	
	
	@VisibleForTesting
	protected XPathFactory newXPathFactory1(){
		return new XPathFactoryImpl();
	}
	
	@VisibleForTesting
	protected TransformerFactory newTransformerFactory1(){
		net.sf.saxon.TransformerFactoryImpl factory = new net.sf.saxon.TransformerFactoryImpl();
		// The Java functions for stylesheets, called as java:de.lanritro.xsl.TimeHelper and so on.
		StaticMethodFunction.register(factory.getConfiguration(), TimeHelper.class, XSLHelper.class);
		
		// This resolver handles includes, imports and document() calls. With a null or blank base,
		// href must be an absolute URL; otherwise it is taken relative to base. A malformed URL is
		// an IOException and becomes a TransformerException.
		factory.setURIResolver(new URIResolver() {
			@Override
			public Source resolve(String href, String base) throws TransformerException {
				try {
					URL url;
					if(base == null || base.trim().isEmpty()){
						url = new URL(href);
					}else{
						url = new URL(new URL(base), href);
					}
					// Referenced documents are read through the same configured StAX factory, so
					// they obey the same DTD and entity rules.
					InputStream in = url.openStream();
					try {
						XMLInputFactory inputFactory = newXMLInputFactory1();
						// The reader closes the stream once the document end is reached or it is closed.
						inputFactory.setProperty("org.codehaus.stax2.closeInputSource", Boolean.TRUE);
						return new StAXSource(inputFactory.createXMLStreamReader(url.toString(), in));
					} catch (XMLStreamException | RuntimeException e) {
						try {
							in.close();
						} catch (IOException closeError) {
							e.addSuppressed(closeError);
						}
						throw e;
					}
				} catch (IOException e) {
					throw new TransformerException(e);
				} catch (XMLStreamException e) {
					// resolve may throw only TransformerException, so reader creation errors leave
					// unchecked.
					throw new RuntimeException(e);
				}
			}
		});
		
		encapsulateConfigurationExceptions(()->{
			// The parserFeature?uri= attribute passes a SAX feature to the parsers Saxon creates
			// for its own inputs; both kinds of external entities are off there.
			factory.setAttribute("http://saxon.sf.net/feature/parserFeature?uri=" + HTTP_XML_ORG_SAX_FEATURES_EXTERNAL_GENERAL_ENTITIES, false);
			factory.setAttribute("http://saxon.sf.net/feature/parserFeature?uri=" + HTTP_XML_ORG_SAX_FEATURES_EXTERNAL_PARAMETER_ENTITIES, false);
		});
		
		return factory;
	}
	
	/**
	 * runs the configuration and rethrows configuration exceptions as {@link IllegalStateException}
	 * 
	 * @param configuration
	 */
	private void encapsulateConfigurationExceptions(EncapsulateConfiguration configuration){
		try {
			configuration.execute();
		} catch (SAXNotRecognizedException | SAXNotSupportedException | ParserConfigurationException | TransformerConfigurationException e) {
			// An unrecognised or unsupported setting fails factory creation instead of being
			// ignored.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
	
	/**
	 * sets the doctype restriction and the entity expansion limit on a Xerces based factory
	 * 
	 * @param featureSetter
	 * @param proterySetter
	 * @throws SAXNotSupportedException
	 * @throws SAXNotRecognizedException
	 * @throws ParserConfigurationException
	 */
	private void basicXercesParserConfiguration(FactorySettingsConsumer<Boolean> featureSetter, 
											FactorySettingsConsumer<Object> proterySetter) 
													throws SAXNotSupportedException, 
															SAXNotRecognizedException, 
															ParserConfigurationException{				
		// When true, any DOCTYPE is disallowed, so documents that declare one fail to parse.
		featureSetter.accept(HTTP_APACHE_ORG_XML_FEATURES_DISALLOW_DOCTYPE_DECL, disableDTD);
		
		// Each factory gets its own SecurityManager carrying the clamped limit.
		org.apache.xerces.util.SecurityManager sm = new org.apache.xerces.util.SecurityManager();
		sm.setEntityExpansionLimit(entityExpansionLimit);	
		proterySetter.accept(HTTP_APACHE_ORG_XML_PROPERTIES_SECURITY_MANAGER, sm);
	}
	
	@FunctionalInterface
	private static interface FactorySettingsConsumer<T>{
		void accept(String name, T value) throws SAXNotRecognizedException, SAXNotSupportedException, ParserConfigurationException;
	}
}
