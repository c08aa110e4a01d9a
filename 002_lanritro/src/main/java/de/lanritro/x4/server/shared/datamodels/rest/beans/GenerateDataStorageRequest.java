/*
 * REST request body pairing one data source with a list of entities, all given as repository
 * paths. The entities appear as Entity elements inside an Entities wrapper.
 */
package de.lanritro.x4.server.shared.datamodels.rest.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlRootElement(name = "GenerateDataStorageRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class GenerateDataStorageRequest {
   @XmlElement(name = "DataSource")
   private RepositoryPath datasource;

   /**
    * Left uninitialised, so getEntities returns null until a list is set or unmarshalled.
    */
   @XmlElementWrapper(name = "Entities")
   @XmlElement(name = "Entity")
   private List<RepositoryPath> entities;

   public RepositoryPath getDatasource() {
      return datasource;
   }

   public void setDatasource( final RepositoryPath datasource ) {
      this.datasource = datasource;
   }

   public List<RepositoryPath> getEntities() {
      return this.entities;
   }

   public void setEntities( final List<RepositoryPath> entities ) {
      // Stores the caller's list itself, so later changes the caller makes to that list show up in
      // this request.
      this.entities = entities;
   }
}
