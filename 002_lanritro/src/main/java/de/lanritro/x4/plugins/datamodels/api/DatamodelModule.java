package de.lanritro.x4.plugins.datamodels.api;

import de.lanritro.x4.core.api.X4ModuleIsolation;

import java.io.InputStream;
import java.util.Map;

/**
 * execute takes a raw Map, so variable keys and values carry no type checks.
 */
public interface DatamodelModule {

	/**
	 * set the context of the X4Module.
	 * 
	 * @param x4Module the X4 module context
	 */
	public void setX4Module(X4ModuleIsolation x4Module);
	
	/**
	 * Executes this datamodel.
	 * 
	 * @param variables a map with variables
	 * @param inStream input to this datamodel
	 */
	public void execute(Map variables, InputStream inStream);
}
