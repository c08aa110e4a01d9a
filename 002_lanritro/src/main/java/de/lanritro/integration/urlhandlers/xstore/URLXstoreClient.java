/*
 * Does the same document and last-modified lookups as the x4db client, but the caller supplies the
 * repository and only the project is taken from the URL's ProjectPath. Reading wraps any failure
 * in an IOException. The timestamp query logs at debug level and returns 0 instead.
 */
package de.lanritro.integration.urlhandlers.xstore;

import de.lanritro.integration.urlhandlers.X4DBController;
import de.lanritro.x4.server.project.ProjectPath;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.ZoneOffset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class supports getting lastModified time and document itself.
 *
 */
public class URLXstoreClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(URLXstoreClient.class);

    private URLXstoreClient() {
    }

    /**
     * @return input stream of document or content.
     * @throws IOException
     */
    public static InputStream getDocument(URL urlFull, String repository) throws IOException {

        try {
            ProjectPath projectPath = new ProjectPath(urlFull);
            // Only the project has to be present in the URL. A missing one raises
            // IllegalArgumentException, which the catch turns into an IOException.
            return X4DBController.get(
                    repository,
                    projectPath.getProject().orElseThrow(IllegalArgumentException::new))
                .read(projectPath);
        } catch (Exception e) {
            logException(e);
            throw new IOException(e);
        }
    }

    /**
     * checks last modification date of target file
     *
     * @param urlFull
     * @return last modified
     */
    public static long getLastModified(URL urlFull, String repository) {

        try {
            ProjectPath projectPath = new ProjectPath(urlFull);
            // The stored time is taken as UTC when it is converted to epoch milliseconds. Any
            // failure, including an unknown repository or project, leads to the 0 below.
            return X4DBController.get(
                    repository,
                    projectPath.getProject().orElseThrow(IllegalArgumentException::new))
                .getLastModifiedTime(projectPath)
                .toInstant(ZoneOffset.UTC)
                .toEpochMilli();
        } catch (Exception e) {
            logException(e);
            return 0;
        }
    }


    private static void logException(Exception e) {
        LOGGER.debug("remote xstore url call failed.", e);
    }

}
