/*
 * REST request body naming a data source and one entity, both as repository paths. It is bound to
 * the XML root ExistsDataStorageRequest with DataSource and Entity child elements.
 */
package de.lanritro.x4.server.shared.datamodels.rest.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ExistsDataStorageRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class ExistsDataStorageRequest {
   /**
    * With field access, the element name comes from this annotation, not from the getDatasource
    * accessor.
    */
   @XmlElement(name = "DataSource")
   private RepositoryPath datasource;

   @XmlElement(name = "Entity")
   private RepositoryPath entity;

   public RepositoryPath getEntity() {
      return entity;
   }

   public void setEntity( RepositoryPath entity ) {
      this.entity = entity;
   }

   public RepositoryPath getDatasource() {
      return datasource;
   }

   public void setDatasource( RepositoryPath datasource ) {
      this.datasource = datasource;
   }
}
