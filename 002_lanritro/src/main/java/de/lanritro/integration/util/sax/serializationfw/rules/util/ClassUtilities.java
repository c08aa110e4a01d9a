/*
 * Collects every superclass and interface reachable from a class by walking up recursively, and
 * answers subtype questions by searching the collected list.
 */
package de.lanritro.integration.util.sax.serializationfw.rules.util;

import java.util.ArrayList;
import java.util.List;

public class ClassUtilities {
	private ClassUtilities () { }
	
	/**
	 * The walk never adds potSubClass itself, so isSubClass(X, X) is false.
	 */
	public static boolean isSubClass(Class<?> potSubClass, Class<?> superClass) {
		List <Class<?>> l = new ArrayList<Class<?>> ();
		getSuperClasses(potSubClass, l);
		return l.contains(superClass);
	}

	 
	 static public void getSuperClasses (Class<?> cl ,List<Class<?>> l)
	 {
		 Class<?> superClass = cl.getSuperclass ();

		 if  (superClass != null)
		 {
			 if (!l.contains(superClass))
			 {
				 l.add (superClass);
			 }
			 getSuperClasses (superClass,l);
		 }
		 Class<?> [] interfaces = cl.getInterfaces ();

		 for (Class<?> interfaceclass : interfaces)
		 {
			 // The check also keeps an interface reached along several paths from being walked
			 // twice.
			 if (!l.contains(interfaceclass))
			 {
				 l.add (interfaceclass);
				 getSuperClasses (interfaceclass,l);
			 }
		 }
		 
	 }

}
