package de.lanritro.x4.plugins.httpstarter.service.execute.iomode;

import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.x4.plugins.httpstarter.PathPart;
import de.lanritro.x4.plugins.httpstarter.exception.SoapException;

import java.io.IOException;
import java.util.List;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Builds the process's initial document from a request. The static inputHandler methods in this
 * package take the same three parameters.
 */
public interface InputHandler {

	/**
	 * Prepares the given HTTP request as a X4Document for the process initial
	 * document.
	 *
	 * @param request
	 *            HTTP request to be processed
	 * @param pathParts
	 *            parse tree of the URL's path
	 * @param realm
	 *            realm to be used for additional security - may be Null
	 * @return document built from the given request
	 * @throws SoapException
	 */
	X4Document prepareInput(HttpServletRequest request, List<PathPart> pathParts, String realm) throws IOException, SoapException;

}
