package de.lanritro.x4.server.classpath;

import io.github.classgraph.ClassInfo;
import io.github.classgraph.ClassRefTypeSignature;
import io.github.classgraph.ClassTypeSignature;
import io.github.classgraph.TypeArgument;
import io.github.classgraph.TypeSignature;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Reads generic type arguments from the class signatures of a ClassGraph scan.
 */
public class Generics {

  private Generics() {
  }

  /**
   * The type arguments with which the class, or the nearest superclass that does, implements the
   * named interface; e.g. Starter&lt;Constant&gt; gives [Constant]. Empty if none is found.
   */
  public static List<? extends TypeSignature> findGenericTypesForInterface(ClassInfo classInfo, String interfaceName) {
    for (ClassInfo current = classInfo; current != null; current = current.getSuperclass()) {
      ClassTypeSignature signature = current.getTypeSignature();
      if (signature != null) {
        for (ClassRefTypeSignature superinterface : signature.getSuperinterfaceSignatures()) {
          if (superinterface.getFullyQualifiedClassName().equals(interfaceName)) {
            return superinterface.getTypeArguments().stream().map(TypeArgument::getTypeSignature)
                .collect(Collectors.toList());
          }
        }
      }
    }
    return Collections.emptyList();
  }
}
