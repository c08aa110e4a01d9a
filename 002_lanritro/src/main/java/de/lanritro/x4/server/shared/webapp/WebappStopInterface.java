/*
 * Serializable contract for validating a webapp view model file and for producing dom4j response
 * documents keyed to a webapp schema version.
 */
package de.lanritro.x4.server.shared.webapp;

import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.x4.server.shared.exception.viewmodel.ViewModelNotFoundException;
import de.lanritro.x4.server.shared.exception.viewmodel.ViewModelValidationException;

import java.io.IOException;
import java.io.Serializable;

import org.dom4j.Document;
import org.dom4j.DocumentException;

/**
 * Validates webapp view model files and wraps content into documents of a response type.
 */
public interface WebappStopInterface extends Serializable
{
   /**
    * Declares four ways to fail: I/O, validation, XML parsing, and a view model that cannot be
    * found.
    */
   void validateViewmodelFile(X4Document x4Document, String fullApiResourceUri, String viewFile) throws IOException, ViewModelValidationException, DocumentException, ViewModelNotFoundException;

   Document wrapContentWithResponseType(Document document, String webappSchemaVersion);

   Document replaceRootElementNameWithResponseType(Document document, String webappSchemaVersion);

   /**
    * Builds a response document from a plain message string rather than from an existing document.
    */
   Document createMessageWrappedWithResponseType(String message, String webappSchemaVersion);
}
