/*
 * Three outcomes; list components add OkList to the standard responses.
 */
package de.lanritro.x4.server.shared.webapp.beans;

public enum ResponseType {
	
	Ok,
	
	OkList,
	
	Error;	
}
