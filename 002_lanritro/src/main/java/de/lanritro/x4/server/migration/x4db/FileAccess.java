/*
 * File-system operations that the migrations use instead of calling java.nio.file directly.
 * BPMProcessCaseMigration walks and streams files through it, and BaseProjectUpdateFiles reads and
 * writes its file through it.
 */
package de.lanritro.x4.server.migration.x4db;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.stream.Stream;

public interface FileAccess {

    void move(Path source, Path target) throws IOException;

    /**
     * Callers close the returned stream, as execute does with try-with-resources.
     */
    Stream<Path> walk(Path start) throws IOException;

    Stream<Path> walk(Path start, int maxDepth) throws IOException;

    boolean isDirectory(Path path);

    boolean isRegularFile(Path path);

    InputStream newInputStream(Path path) throws IOException;

    OutputStream newOutputStream(Path path) throws IOException;

    void delete(Path path) throws IOException;

    void copy(Path source, Path target) throws IOException;
	
	void createDirectories(Path dir) throws IOException;
}
