/*
 * Copies a directory tree by walking every path under source and recreating it at the same
 * relative position under target. Any IO failure, including one wrapped while copying a single
 * entry, prints its stack trace and ends the process with exit code 1.
 */
package de.lanritro.x4.update.steps;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class CopyDirectory implements Step{
  private File source;
  private File target;

  public CopyDirectory(File source, File target) {
    this.source = source;
    this.target = target;
  }

  @Override
  public void execute() {
    try (Stream<Path> paths = Files.walk(source.toPath())) {
      paths.forEach(this::copyFromSourceToTarget);
    } catch (IOException | UncheckedIOException e) {
      System.out.println("Hoppla! Something went wrong:");
      e.printStackTrace();
      System.exit(1);
    }
  }

  private void copyFromSourceToTarget(Path path) {
    // Files.walk yields the source root first, which relativizes to an empty path, so the target
    // root is created before its children and parents always precede their entries. Files.copy
    // without options fails when a destination exists, so target must not exist yet.
    Path destination = target.toPath().resolve(source.toPath().relativize(path));
    try {
      Files.copy(path, destination);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

}
