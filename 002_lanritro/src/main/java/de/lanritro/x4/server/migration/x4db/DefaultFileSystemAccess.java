/*
 * Each method passes its call one-to-one to java.nio.file.Files without options, so the JDK's
 * default behaviour applies to every operation.
 */
package de.lanritro.x4.server.migration.x4db;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * FileAccess on the default file system.
 */
public class DefaultFileSystemAccess implements FileAccess {

    @Override
    public void move(Path source, Path target) throws IOException {
        // Without REPLACE_EXISTING, this throws FileAlreadyExistsException if the target exists.
        Files.move(source, target);
    }

    @Override
    public Stream<Path> walk(Path start) throws IOException {
        // The stream includes start itself and holds open directory handles, so the caller must
        // close it.
        return Files.walk(start);
    }

    @Override
    public Stream<Path> walk(Path start, int maxDepth) throws IOException {
        // With maxDepth 0 the stream holds only start, and with 1 it holds start and its direct
        // children.
        return Files.walk(start, maxDepth);
    }

    @Override
    public boolean isDirectory(Path path) {
        return Files.isDirectory(path);
    }

    @Override
    public boolean isRegularFile(Path path) {
        return Files.isRegularFile(path);
    }

    @Override
    public InputStream newInputStream(Path path) throws IOException {
        return Files.newInputStream(path);
    }

    @Override
    public OutputStream newOutputStream(Path path) throws IOException {
        // Creates the file, or truncates an existing one to zero length.
        return Files.newOutputStream(path);
    }

    @Override
    public void delete(Path path) throws IOException {
        // Throws NoSuchFileException when the path is missing, and fails on a directory that is
        // not empty.
        Files.delete(path);
    }

    @Override
    public void copy(Path source, Path target) throws IOException {
        // Does not overwrite: an existing target raises FileAlreadyExistsException.
        Files.copy(source, target);
    }

    @Override
    public void createDirectories(Path dir) throws IOException {
        // Does nothing if the directory already exists.
        Files.createDirectories(dir);
    }
}
