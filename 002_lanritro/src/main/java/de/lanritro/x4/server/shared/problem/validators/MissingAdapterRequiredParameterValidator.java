/*
 * Warns about each mandatory property of an adapter file that has no value. For any file type
 * whose isAdapter is true, the XPath selects each property under /adapter/properties with
 * optional='false' and an empty value attribute. Each match becomes a WARNING that names the
 * property's name attribute and the adapter's iXname attribute, read from the root element.
 */
package de.lanritro.x4.server.shared.problem.validators;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.shared.validation.validators.interfaces.XmlDocumentBasedValidator;
import de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription;
import de.lanritro.x4.shared.xml.XmlTools;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MissingAdapterRequiredParameterValidator implements XmlDocumentBasedValidator {

    /**
     * This class keeps its own XmlTools instance, while the ProcessValidator subclasses share the
     * static one.
     */
    private XmlTools xmlTools = new XmlTools();

    @Override
    public Set<ProblemDescription> validate(Document objectToValidate) {
        return validateAdapter(objectToValidate.getDocumentElement());
    }

    @Override
    public boolean handlesFileType(FileType fileType) {
        return fileType.isAdapter();
    }

    private Set<ProblemDescription> validateAdapter(Element rootElement) {

        return getMissingRequiredParameters(rootElement)
                .stream()
                .map(e -> createProblem(e, rootElement))
                .collect(Collectors.toSet());
    }

    private List<Element> getMissingRequiredParameters(Element rootElement) {
        return xmlTools.convertToListNodes(xmlTools.selectNodes(
                "/adapter/properties/property[@optional = 'false' and @value = '']",
                rootElement)).stream()
                .map(Element.class::cast)
                .collect(Collectors.toList());
    }

    private ProblemDescription createProblem(Element propertyElement, Element rootElement) {
        return new ProblemDescription(getDescription(propertyElement.getAttribute("name"),
                rootElement.getAttribute("iXname")),
                ProblemDescription.Type.WARNING);
    }

    private String getDescription(String parameterName, String adapterName) {
        return String.format("Mandatory parameter \"%s\" in adapter \"%s\" has no value assigned.", parameterName, adapterName);
    }
}
