/*
 * Converts between a raw HTTP body and an X4Document. The input side hands the request stream, its
 * character encoding and its content type to the factory. The output side maps the process result
 * to a status, then the headers, then the body.
 */
package de.lanritro.x4.plugins.httpstarter.service.execute.iomode;

import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;
import de.lanritro.x4.core.api.ProcessResult;
import de.lanritro.x4.plugins.httpstarter.PathPart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class HttpContent {

	public static X4Document inputHandler(HttpServletRequest request, List<PathPart> pathParts, String realm) throws IOException {
		try (InputStream is = request.getInputStream()) {
			return X4DocumentFactory.createX4Document(is, request.getCharacterEncoding(), request.getContentType());
		}
	}

	public static void outputHandler(ProcessResult result,
			HttpServletRequest request, HttpServletResponse response) throws IOException {
		int status = result.getState();
		// A negative process state becomes a 500 error, and nothing from the output document is
		// sent.
		if (status < 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Process terminated with status " + status);
			return;
		}
		X4Document doc = result.getOutput();

		if (doc == null || doc.getAsByteArray().length == 0) {
			response.setStatus(HttpServletResponse.SC_NO_CONTENT);
		} else {
			response.setStatus(HttpServletResponse.SC_OK);

			String contentTypeSet = response.getContentType();
			// A content type already set on the response wins. Otherwise the document's MIME type
			// is used, with ", charset=" plus its encoding appended unless the type already names
			// a charset.
			if (contentTypeSet == null || contentTypeSet.isEmpty()) {
				// The x4Document has determined the mime type for the content.
				String mimetype = doc.getMimeType();

				if (!mimetype.contains("charset=") && doc.getEncoding() != null) {
					mimetype += "; charset=" + doc.getEncoding();
				}

				response.setContentType(mimetype);
			}

			byte[] content = doc.getAsByteArray();

			response.setContentLength(content.length);

			try(OutputStream outputStream = response.getOutputStream()) {
				outputStream.write(content);
			}
		}

	}

}
