package de.lanritro.x4.server.project.repository;

import java.io.InputStream;
import java.util.function.UnaryOperator;

/**
 * What a listener does to the content of a file that is moved.
 */
public interface InputStreamProcessing extends UnaryOperator<InputStream> {

  static InputStreamProcessing noProcessing() {
    return inputStream -> inputStream;
  }
}
