package de.lanritro.x4.server.migration.sql;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * A classpath folder as a path on the default file system. A folder inside a jar is copied to a
 * temporary folder. Callers keep using the paths they collected after close(), so that copy is
 * deleted when the program ends.
 */
public class Resources implements AutoCloseable {

    private final Path path;

    public Resources(String classpathFolder) throws IOException {
        URL url = Resources.class.getClassLoader().getResource(classpathFolder);
        if (url == null) {
            throw new IOException("Resource folder not found: " + classpathFolder);
        }
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                path = Files.createTempDirectory("x4-resources");
                Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(path)));
                try (FileSystem jar = FileSystems.newFileSystem(uri, Collections.emptyMap())) {
                    copy(jar.getPath(classpathFolder), path);
                }
            } else {
                path = Paths.get(uri);
            }
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static void copy(Path source, Path target) throws IOException {
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path file : (Iterable<Path>) paths::iterator) {
                Path destination = target.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(destination);
                } else {
                    try (InputStream in = Files.newInputStream(file)) {
                        Files.copy(in, destination, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    public Path getPath() {
        return path;
    }

    private static void delete(Path folder) {
        try (Stream<Path> paths = Files.walk(folder)) {
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            // left for the system's temporary folder cleanup
        }
    }

    @Override
    public void close() throws IOException {
        // the paths handed out stay valid, see the class comment
    }
}
