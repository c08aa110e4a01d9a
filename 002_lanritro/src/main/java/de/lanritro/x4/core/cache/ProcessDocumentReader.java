/*
 * Supplies DOM Document models to the file cache by parsing each file ending in wrf or bpm through
 * the XML tools.
 */
package de.lanritro.x4.core.cache;

import com.google.common.collect.Sets;

import de.lanritro.x4.core.api.cache.FileCacheReader;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.shared.xml.XmlTools;

import java.io.InputStream;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * Reads process files (wrf, bpm) as plain DOM documents for the file cache.
 */
public class ProcessDocumentReader implements FileCacheReader<Document> {

  private final XmlTools xmlTools = new XmlTools();

  @Override
  public Document create(RepositoryPath path, InputStream inputStream) {
    return xmlTools.readFrom(inputStream);
  }

  @Override
  public Set<String> handleFileEndings() {
    // The cache compares endings case-insensitively, so upper-case variants such as WRF also
    // qualify.
    return Sets.newHashSet("wrf","bpm");
  }

  @Override
  public Class<Document> getType() {
    return Document.class;
  }

}
