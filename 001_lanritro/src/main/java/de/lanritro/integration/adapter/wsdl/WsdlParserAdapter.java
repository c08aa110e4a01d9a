/*
 * Parses the WSDL at the configured location and builds an XML document that lists the operations
 * of each SOAP binding, with endpoint URLs, SOAP action and a generated sample request.
 * doGetRequestTemplate first patches the HTTP resolver, then parses the WSDL and walks the
 * bindings. For each binding it calls addOperations, which calls getRequestTemplate once per
 * operation to render and re-parse a request. The Status handed to init is touched only when the
 * whole call fails.
 */
package de.lanritro.integration.adapter.wsdl;

import com.predic8.schema.SchemaList;
import com.predic8.wsdl.AbstractAddress;
import com.predic8.wsdl.Binding;
import com.predic8.wsdl.BindingOperation;
import com.predic8.wsdl.Definitions;
import com.predic8.wsdl.Port;
import com.predic8.wsdl.WSDLParser;
import com.predic8.wstool.creator.RequestTemplateCreator;
import com.predic8.wstool.creator.RequestTemplateCreatorContext;
import com.predic8.wstool.creator.SOARequestCreator;

import de.lanritro.integration.adapter.core.Adapter;
import de.lanritro.integration.adapter.core.AdapterException;
import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.logging.LogHelper;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;

import groovy.util.Eval;
import groovy.xml.MarkupBuilder;
import groovy.xml.MarkupBuilderHelper;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

@RequiresLicense(violationReaction = Reaction.Log)
public class WsdlParserAdapter implements Adapter {

    /**
     * Request creator whose createList override has an empty body, so schema lists add nothing to
     * the rendered template.
     */
    class RequestTemplateCreatorWorkaround extends RequestTemplateCreator {
        // lists are not rendered into the request template
        @Override
        public void createList(SchemaList schemas, RequestTemplateCreatorContext context) {
        }

        private void yield(String tex) {
            new MarkupBuilderHelper((MarkupBuilder) getBuilder()).yieldUnescaped(tex);
        }
    }

    @SuppressWarnings({"FieldCanBeLocal", "Unused"})
    private Status status;

    // adapter configuration
    private final WsdlParserConfiguration config = new WsdlParserConfiguration();

    @SuppressWarnings({"SameReturnValue", "unused"})
    public static class WsdlParserConfiguration {

        // Location passed unchanged to WSDLParser.parse on every call of doGetRequestTemplate.
        private String wsdlUrl;

        public String getWsdlUrl() {
            return wsdlUrl;
        }

        public void setWsdlUrl(String wsdlUrl) {
            this.wsdlUrl = wsdlUrl;
        }
    }

    // response structure
    private final static String ROOT_ELEMENT = "root";
    private final static String BINDING_ELEMENT = "Binding";
    private final static String OPERATION_ELEMENT = "Operation";
    private final static String REQUEST_ELEMENT = "Request";
    private final static String TITLE_ATTRIBUTE = "title";
    private final static String ID_ATTRIBUTE = "id";
    private final static String URL_ATTRIBUTE = "url";
    private final static String SOAP_ACTION_ATTRIBUTE = "soapAction";
    private final static String ERROR_ELEMENT = "Error";

    // operation
    public X4Document doGetRequestTemplate(X4Document messageIn) {
        try {
            // Runs before each parse, so the resolver patch is applied again on every call.
            fixBomInputProblem();

            // The result has a single "root" element; Binding or Operation elements are appended
            // under it as the bindings are walked.
            Document resultDoc = DocumentFactory.getInstance().createDocument();
            Element resultRoot = resultDoc.addElement(ROOT_ELEMENT);
            WSDLParser parser = new WSDLParser();
            Definitions wsdl = parser.parse(config.getWsdlUrl());

            List<Binding> bindings = wsdl.getBindings();

            for (Binding binding : bindings) {
                // String.valueOf turns a null protocol into "null", so that binding is skipped
                // instead of throwing.
                if (String.valueOf(binding.getProtocol()).startsWith("SOAP")) {
                    // The size counts all bindings, SOAP or not. With more than one, each SOAP
                    // binding gets a Binding wrapper holding its name and a fresh random id. With
                    // exactly one, its operations go straight under root.
                    if (bindings.size() > 1) {
                        Element bindingElement = resultRoot.addElement(BINDING_ELEMENT);
                        bindingElement.addAttribute(TITLE_ATTRIBUTE, binding.getName());
                        bindingElement.addAttribute(ID_ATTRIBUTE, UUID.randomUUID().toString());
                        addOperations(wsdl, binding, bindingElement);
                    } else {
                        addOperations(wsdl, binding, resultRoot);
                    }
                }
            }

            return X4DocumentFactory.createX4Document(resultDoc);
        } catch (Exception e) {
            // Any failure from patching, parsing or building ends up here, and needs init to have
            // stored a Status first.
            LogHelper.generalError(e);
            status.setError();
            // On failure the caller gets the exception text as a UTF-8 document instead of the
            // root structure.
            return X4DocumentFactory.createX4Document(e.toString(), "UTF-8", null);
        }
    }

    private void addOperations(Definitions wsdl, Binding binding, Element parentElement) {

        // Collects the address location of every port, across all services, whose binding equals
        // this one, joined by single spaces. Two matching ports give their two locations separated
        // by one space; no match gives an empty string.
        String urls = wsdl.getServices().stream()
                .flatMap(s -> s.getPorts().stream())
                .filter(p -> ((Object) p.getBinding()).equals(binding))
                .map(Port::getAddress)
                .map(AbstractAddress::getLocation)
                .collect(Collectors.joining(" "));

        // All operations of the binding share the same url value computed above.
        for (BindingOperation op : binding.getOperations()) {
            Element operationElement = parentElement.addElement(OPERATION_ELEMENT);
            operationElement.addAttribute(TITLE_ATTRIBUTE, op.getName());
            operationElement.addAttribute(ID_ATTRIBUTE, UUID.randomUUID().toString());
            operationElement.addAttribute(URL_ATTRIBUTE, urls);
            operationElement.addAttribute(SOAP_ACTION_ATTRIBUTE, op.getOperation().getSoapAction());
            try {
                // A failure while creating or parsing one template adds an Error element with the
                // exception message, so later operations are still listed. Exceptions from the
                // attribute lines above are not caught here and abort the whole call.
                operationElement.addElement(REQUEST_ELEMENT).add(getRequestTemplate(wsdl, op, binding));
            } catch (Exception e) {
                Element element = operationElement.addElement(ERROR_ELEMENT);
                element.addText(e.getMessage());
            }
        }
    }

    @Override
    public void init(Status status, long l) throws AdapterException {
        // Must run before doGetRequestTemplate can fail, because the error path uses this field.
        this.status = status;
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public void cleanup() throws AdapterException {
    }

    @Override
    public Object getConfigurationBean() {
        // Returns the live instance, so values set on it apply to the next parse.
        return config;
    }

    private Element xmlString2Element(String xml) throws DocumentException {
        // Parses the rendered request into its own dom4j document and returns that document's
        // root.
        return new SAXReader().read(new StringReader(xml)).getRootElement();
    }


    private Element getRequestTemplate(Definitions definitions, BindingOperation bindingOperation, Binding binding) throws DocumentException {
        StringWriter request = new StringWriter();
        // The MarkupBuilder writes into the StringWriter, so the request text is complete once
        // createRequest returns.
        SOARequestCreator creator = new SOARequestCreator(definitions, new RequestTemplateCreatorWorkaround(), new MarkupBuilder(request));
        creator.createRequest("", bindingOperation.getName(), binding.getName());
        return xmlString2Element(request.toString());
    }

    private void fixBomInputProblem() {
        // Through Groovy's metaclass, replaces ExternalResolver.resolveViaHttp with a closure that
        // opens an HttpURLConnection, issues a GET and returns the response stream. The change is
        // made on the class's metaclass, not on one parser instance.
        Eval.me("com.predic8.xml.util.ExternalResolver.metaClass.resolveViaHttp = {\n" +
                "String url -> HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();\n" +
                "       connection.setRequestMethod(\"GET\");\n" +
                "       return connection.getInputStream();\n" +
                "}");
    }
}
