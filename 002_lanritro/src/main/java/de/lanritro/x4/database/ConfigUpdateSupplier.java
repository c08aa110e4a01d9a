/*
 * Builds migration update objects by reflection from classes found by a ClassGraph scan. The
 * superclass holds the scanned ClassInfo in classInfo and calls createUpdate with the
 * configuration for each update it needs.
 */
package de.lanritro.x4.database;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.x4db.UpdateSupplier;

import io.github.classgraph.ClassInfo;

import java.lang.reflect.InvocationTargetException;

public class ConfigUpdateSupplier extends UpdateSupplier<AbstractUpdate, UpdateConfiguration>
{
   public ConfigUpdateSupplier(ClassInfo classInfo)
   {
      super(classInfo);
   }

   @SuppressWarnings("unchecked")
   @Override
   protected AbstractUpdate createUpdate(UpdateConfiguration configuration) throws ClassNotFoundException, NoSuchMethodException, 
                                                                                   InstantiationException, IllegalAccessException, 
                                                                                   InvocationTargetException
   {
      // Class.forName loads and initialises the scanned class by its name, so the class must be on
      // this loader's classpath.
      Class<? extends AbstractUpdate> updateClass = (Class<? extends AbstractUpdate>)Class.forName(classInfo.getName());
      // The class must have a public constructor taking exactly an UpdateConfiguration. Otherwise
      // the reflection exceptions pass to the caller.
      return updateClass.getConstructor(UpdateConfiguration.class).newInstance(configuration);
   }
}
