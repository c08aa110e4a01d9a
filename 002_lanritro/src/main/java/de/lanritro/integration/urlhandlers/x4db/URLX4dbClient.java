/*
 * Static helpers that turn a full x4db URL into a ProjectPath and use it to get either a
 * document's content or its last-modified time from X4DBController. Both the repository and the
 * project come from the URL's own path. Each call builds a fresh ProjectPath and looks up the
 * controller, so nothing is cached between calls. Failures are logged at debug level: reading
 * turns them into an IOException, while the timestamp query returns 0. decodeX4dbUrlToPath stands
 * on its own and maps a URL to a decoded path string.
 */
package de.lanritro.integration.urlhandlers.x4db;

import de.lanritro.integration.urlhandlers.X4DBController;
import de.lanritro.x4.server.project.ProjectPath;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.time.ZoneOffset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class supports getting lastModified time and document itself.
 *
 */
public class URLX4dbClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(URLX4dbClient.class);

    private URLX4dbClient() {
    }

    /**
     * @return input stream of document or content.
     * @throws IOException
     */
    public static InputStream getDocument(URL urlFull) throws IOException {

        try {
            // A URL without a repository or project makes orElseThrow raise
            // IllegalArgumentException, which the catch below wraps in an IOException like any
            // other failure.
            ProjectPath projectPath = new ProjectPath(urlFull);
            return X4DBController.get(
                    projectPath.getRepository().orElseThrow(IllegalArgumentException::new),
                    projectPath.getProject().orElseThrow(IllegalArgumentException::new))
                .read(projectPath);
        } catch (Exception e) {
            logExeption(e);
            throw new IOException(e);
        }
    }

    /**
     * checks last modification date of target file
     *
     * @param urlFull
     * @return last modified
     */
    public static long getLastModified(URL urlFull) {

        try {
            ProjectPath projectPath = new ProjectPath(urlFull);
            // The stored time is read as UTC by ZoneOffset.UTC before it is turned into epoch
            // milliseconds.
            return X4DBController.get(
                    projectPath.getRepository().orElseThrow(IllegalArgumentException::new),
                    projectPath.getProject().orElseThrow(IllegalArgumentException::new))
                .getLastModifiedTime(projectPath)
                .toInstant(ZoneOffset.UTC)
                .toEpochMilli();
        } catch (Exception e) {
            // Any failure, including a missing repository or project, returns 0 instead of
            // throwing.
            logExeption(e);
            return 0;
        }
    }

    public static String decodeX4dbUrlToPath(URL url) throws URISyntaxException {
        String path = url.toURI().getRawSchemeSpecificPart();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        try {
            // Plus signs are re-encoded first because URLDecoder would turn them into spaces. For
            // example, the raw part a+b%20c becomes a%2Bb%20c and decodes to a+b c.
            path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError("UTF-8 encoding has to be supported by the JVM", e);
        }
        return path;
    }

    private static void logExeption(Exception e) {
        LOGGER.debug("remote xstore url call failed.", e);
    }

}
