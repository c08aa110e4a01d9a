package de.lanritro.x4.shared.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javassist.util.proxy.MethodHandler;
import javassist.util.proxy.ProxyFactory;

/**
 * Das ProxyReameworkt, soll fehlende Objekte der Ergebnisse (z.B. JAXB Objekte) wahlweise mit
 * Default Werten nachrüsten, so sollen NPEs vermieden werden <br>
 * <br>
 * <i>
 * nicht für MT- fähig!
 * </i>
 */
public class WithDefaultsProxyFactory{
	
	/**
	 * liefert die Properties für einen Type
	 * 
	 */
	private TypeStructureRepository<TypeProperty> typeStructureRepository = new TypeStructureRepository<>(TypeProperty::new);

	/**
	 * Proxyklassen für eine reale Klasse
	 * 
	 */
	private Map<Class<?>, Class<?>> proxyClassByRealClass = new ConcurrentHashMap<>();
	
	/**
	 * Das übergebende Objekt mit einem Proxy umschließen, welcher versucht die Ergebnisse mit Defaults zu versehen
	 * 
	 * @param object
	 * @return
	 * @throws NoSuchMethodException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	@SuppressWarnings("unchecked")
	public <T> T createProxy(T object) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException{
		// Top-level entry point. A fresh identity map per call means proxies are shared only
		// within one object graph. NOOP is used because the root has no parent property to update.
		return createProxy(object, new IdentityHashMap<Object, Object>(), ProxyObjectChangedListener.NOOP);
	}

	/**
	 * This is true for any javassist proxy, not only for ones built here, and such objects are
	 * returned unwrapped by createProxy.
	 */
	public boolean isProxy(Object object){
		return object instanceof javassist.util.proxy.Proxy;
	}
	
	/**
	 * intern rekursiv erzeugen des Proxies für ein Object, sollte ein Listener besitzen welchen Proxies, welcher seine UrsprungsProxies
	 * über einen Setter verbunden ist der Objekt ändert
	 * 
	 * @param object
	 * @param objectToProxyMap
	 * @param listener
	 * @return
	 * @throws NoSuchMethodException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	@SuppressWarnings("unchecked")
	protected <T> T createProxy(T object, IdentityHashMap<Object, Object> objectToProxyMap, ProxyObjectChangedListener listener) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
		
		T proxyObject;
		//bereits ein Proxy oder auch bereits beobachtetes Objekt?
		if(isProxy(object)) {
			return object;
		} else
		if(objectToProxyMap.containsKey(object)) {
			// The lookup is by identity, not equals. An object reached twice in the graph,
			// including through a cycle, yields the same proxy.
			return (T) objectToProxyMap.get(object); 
		}
		
		//ansonst jetzt über Javaassist Proxy verpacken... (JavaassistProxy kann nur genau eine Instanz von einem Proxy verpacken)
		{
			// The proxy subclasses the runtime class of the object, not the static type T.
			Class<T> type = (Class<T>) object.getClass();//übernenehme den Type des Object (hier wird nicht auf Versionsfähigkeit geachtet, nur alte Klassen-Objekte können auch bewegt werden)
			// One generated proxy class exists per real class. It is built on first use and reused
			// for every later instance.
			Class<?> proxyType = proxyClassByRealClass.computeIfAbsent(type, this::createProxyClass);
			
			// The proxy class needs a public no-argument constructor, otherwise
			// NoSuchMethodException. Property values come from the copy below, not from the
			// source's constructor state.
			proxyObject = (T)proxyType.getConstructor().newInstance();//lege instanz auf Basis des Proxy-Typen an
			// The proxy is registered before copying so that a back reference from a child finds
			// it instead of recursing forever. The handler is attached only after the copy, so the
			// setter calls of migrateObject run without default filtering and fire no listener.
			objectToProxyMap.put(object, proxyObject);
			//führe kopie der Daten durch
			migrateObject(object, proxyObject, objectToProxyMap);

			//und jetzt noch den "Aufruf"-Proxy aufsetzen
			((javassist.util.proxy.Proxy)proxyObject).setHandler(new MethodInvokationProxy(type, listener));
		}		
		
		return proxyObject;
	}

	/**
	 * Erzeugen einer Proxykasse welche die Defaultbefüllung für eine Klasse beinhaltet
	 * 
	 * @param type
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> Class< ? extends T> createProxyClass(Class<T> type) {
		// A new javassist factory is used per class. The generated class extends type, so getters
		// and setters of type can be invoked reflectively on the proxy.
		ProxyFactory factory = new ProxyFactory();
		factory.setSuperclass(type);
		return (Class<? extends T>) factory.createClass();
	}

	
	/**
	 * Kopiere die Daten für ein Object
	 * 
	 * @param source
	 * @param target
	 * @param objectToProxyMap
	 */
	private void migrateObject(Object source, Object target, IdentityHashMap<Object, Object> objectToProxyMap) {
		try{
			// Properties are resolved from the source's runtime class, which is the proxy's
			// superclass, so the same Method objects work on both.
			Map<String, TypeProperty> sourceProperties = typeStructureRepository.getTypePropertiesOf(source);
			for (Map.Entry<String, TypeProperty> sourceProperty : sourceProperties.entrySet()) {
				transferData(sourceProperty.getValue(), source, target, objectToProxyMap);
			}
		}catch (IllegalAccessException | InvocationTargetException | InstantiationException | NoSuchMethodException | IllegalArgumentException e){
			// migrateObject declares no checked exceptions, so reflective failures leave here
			// wrapped in WithDefaultsException.
			throw new WithDefaultsException(e.getMessage(), e);
		}
	}

	/**
	 * übertrage ein Property
	 * 
	 * @param sourceProperty
	 * @param source
	 * @param target
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws InstantiationException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 */
	private void transferData(TypeProperty sourceProperty, Object source, Object target, IdentityHashMap<Object, Object> objectToProxyMap) throws IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException, IllegalArgumentException {
		// The getter runs on the real object, and the setter writes into the proxy.
		Object sourceObject = sourceProperty.getGetter().invoke(source);
		Object targetObject = copy(sourceProperty, sourceObject, objectToProxyMap, target);
		sourceProperty.getSetter().invoke(target, targetObject);
	}

	/**
	 * kopieren des Variablen Inhaltes
	 * 
	 * @param sourceProperty
	 * @param sourceObject
	 * @param objectToProxyMap
	 * @param parentObject
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	private Object copy(TypeProperty sourceProperty, Object sourceObject, IdentityHashMap<Object, Object> objectToProxyMap, Object parentObject) throws InstantiationException, IllegalAccessException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException {
		
		Object targetObject;
		if (sourceObject == null)// null bleibt null
		{
			// A null stays null in the proxy, and handleGetter supplies the default later on read.
			targetObject = null;
		}
		else
		if (copyPlain(sourceProperty.getGetter().getReturnType())) // bei planen Objekten einfach übernehmen
		{
			// Plainness is decided here by the declared getter return type, but in migrateList by
			// each element's runtime class.
			targetObject = sourceObject;
		}else
		if(sourceObject instanceof List) {
			// Any List becomes a new ArrayList, whatever the source implementation was, and its
			// elements are proxied one by one.
			targetObject = new ArrayList<>();
			migrateList((List<?>)sourceObject, (List<?>)targetObject, objectToProxyMap);
		}
		else
		if(sourceObject instanceof Collection) {
			// Sets and other non-list collections are rejected.
			throw new UnsupportedOperationException("only list as collection type is allowed!");
			
		}
		else {
			// The child proxy gets a listener that writes it back into the parent proxy's
			// property. By the time a child setter is called, the parent has its handler, so that
			// write passes through handleSetter and notifies the grandparent; a change travels up
			// to the root. If the same object is reached again through another property, the proxy
			// cached in objectToProxyMap keeps the listener of the first path.
			targetObject = createProxy(sourceObject, objectToProxyMap, (ProxyObjectChangedListener)(e)->{
				sourceProperty.getSetter().invoke(parentObject, e);//bei einer Änderung müssen die Original Quellen entsprechend gesetzt werden....
			});//ein Object wird rekursiv verpackt...
		}
		
		return targetObject;
	}

	/**
	 * Liste mit Proxys befüllen, jedes Element in der Liste muss dabei anderweitig notifiziert werden (muss z.B. nicht mehr an ein Property hängen)
	 * @param source
	 * @param target
	 * @param objectToProxyMap
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	@SuppressWarnings("unchecked")
	private void migrateList(List<?> source, List<?> target, IdentityHashMap<Object, Object> objectToProxyMap) throws InstantiationException, IllegalAccessException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException {
		// Elements must be non-null, since getClass() is called on each. Elements get NOOP
		// listeners, so a change inside an element does not reach the list's owner.
		for (Object item : source) {
			if(copyPlain(item.getClass())) {//nur nicht basis- type erhalten einen Proxy...
				((List<Object>)target).add(item);
				
			}else {
				((List<Object>)target).add(createProxy(item, objectToProxyMap, ProxyObjectChangedListener.NOOP));
			}
		}
	}

	/**
	 * pürft für einen Type, ob dieser "Plain" verarbeitet werden soll
	 * 
	 * @param type
	 * @return
	 */
	private boolean copyPlain(Class type) {
		// These are exact class matches, plus primitives and enums. Any other type, including the
		// other java.lang wrappers, takes the proxy path.
		return type.isPrimitive() || type == String.class || type == Boolean.class ||type ==  Integer.class || type.isEnum() || type == UUID.class || type == Date.class
				|| (type != Object.class && type.getPackageName().startsWith("java.") && !Collection.class.isAssignableFrom(type) && !Map.class.isAssignableFrom(type));
	}

	/**
	 * Listener für Objekt- Änderungen, notwendig z.B. für im Default Wert eines Proxyobjektes das JAXB Framework, welches das Default
	 * Objekt ja nicht sehen will, aber Änderungen dieses erhält
	 */
	@FunctionalInterface
	private static interface ProxyObjectChangedListener{
		
		/**
		 * diese Methode spricht aus, dass sich ein Objekt geändert hat
		 * 
		 * @param changedObject das Objekt welches sich geändert hat...
		 * 
		 * @throws IllegalAccessException
		 * @throws IllegalArgumentException
		 * @throws InvocationTargetException
		 */
		void onChange(Object changedObject) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException;
		
		/**
		 * ein ListenerObjekt das einfach nichts tut
		 * 
		 */
		final static ProxyObjectChangedListener NOOP = (e)->{};
	}
	
	/**
	 * Implementiert die Bibliothek Methodivationen an einem Proxy
	 */
	private class MethodInvokationProxy implements MethodHandler{
		
		/**
		 * der beihaltende Type
		 * 
		 */
		private final Class<?> type;
		
		/**
		 * Handler der immer dann ausgelöst wird, wenn sich das Wurzelobjekt geändert hat
		 * 
		 */
		private final ProxyObjectChangedListener listener;
		
		/**
		 * Speicher Instanzen pro Field, hält sich so die erzeugten Default Proxies bereit...
		 * 
		 */
		private final Map<TypeProperty, Object> cachedProxyByField = new ConcurrentHashMap<>();

		/**
		 * There is one handler per proxy instance, so cachedProxyByField holds defaults per proxy,
		 * not per class.
		 */
		public MethodInvokationProxy(Class<?> type, ProxyObjectChangedListener listener) {
			this.type = type;
			this.listener = listener;
		}

		/**
		 * Abfangen aller Aufrufe am Objekt, der Proxy sollte dabei erkennen das "equals" oder "hascode" nicht abgefangen worden sollen, prüft anschließen auf Setter und Getter Methoden...
		 * 
		 * @param self
		 * @param thisMethod
		 * @param proceed
		 * @param args
		 */
		@Override
		public Object invoke(Object self, Method thisMethod, Method proceed, Object[] args) throws Throwable {
			
			//nicht abfangen von equals und hashcode => sollen unangetastet bleiben...
			if(isEqualsOrHashCodeMothod(proceed)) {
				// equals and hashCode run the real implementation, without default filling.
				return proceed.invoke(self, args);
			
			}else {
				//anonsten prüfen auf es auf Getter oder Setter ist ...
				Optional<TypeProperty> findProperty = findTypePropertyByMethod(type, thisMethod);
				
				// Only methods registered as a property's getter or setter are intercepted;
				// everything else falls through to proceed.
				if(findProperty.isPresent()) {
					TypeProperty property = findProperty.get();
					//darum kümmern
					if(property.getGetter().equals(thisMethod)) {
						return handleGetter(self, proceed, args, property);
						
					}else if(property.getSetter().equals(thisMethod)) {
						return handleSetter(self, proceed, args, property);
					}
				}
				
				//ansonsten einfach durchreichen...
				return proceed.invoke(self, args);
			}
		}

		/**
		 * Abfangen des Setters, prüft ob er diesen ignorieren soll und triggert ggf. die Änderungs-Benachrichtigung des Ursrpungsobjektes
		 * 
		 * @param self
		 * @param proceed
		 * @param args
		 * @param property
		 * @return
		 */
		private Object handleSetter(Object self, Method proceed, Object[] args, TypeProperty property) throws IllegalAccessException, InvocationTargetException {

			// A value equal to the annotation default is stored as null, so the real field stays
			// empty and the getter keeps answering with the default. The check builds a fresh
			// default and compares with Objects.equals, so it depends on the equals of the
			// default's class.
			Object result;
			//wenn das Default Element aus dem Proxy gesetzt wird, dann ignorieren wir dies, damit es bei den einigen nicht vorhanden als NULL serialisiert wird...
			if(isDefaultValueFromAnnotation(self, property, args[0])) {
				//will er setzen?
				result = proceed.invoke(self, property.getSetter().getParameterTypes()[0].isPrimitive() ? args[0] : null);//Setze die Properties auf NULL
			
			}else{
				// Either way listener.onChange(self) fires afterwards, even for a nulled value, so
				// the parent's property is set to this proxy again.
				result = proceed.invoke(self, args);//sonst durchreichen...
			}
			
			//stelle Zusammenhang der Änderung durch die Notifizierung des Ursprungs-Objektes sicher..
			listener.onChange(self);//TODO this -> evtl. das ParentObjekt notifizieren ... leider richtigen Proxy nicht.... heraus bekommen, ausserdem ist es egal, das eigene Parent-Objekt muss und bekommt wahrscheinlich aktualisiert werden....
			return result;
		}

		/**
		 * Abfangen des Getters, liefert bei NULL einen (gecachten) Default-Wert
		 * 
		 * @param self
		 * @param proceed
		 * @param args
		 * @param property
		 * @return
		 */
		private Object handleGetter(Object self, Method proceed, Object[] args, TypeProperty property) throws IllegalAccessException, InvocationTargetException {
			//einfach weiterleiten
			Object result = proceed.invoke(self, args);
			
			//hole aus dem Cache oder erstelle lege an und cache den Default
			if(result == null) {
				// Only a null from the real getter is replaced. The default is built once per
				// property and proxy and returned on every later read. Once the caller changes
				// that default, its listener stores it into self through the proxied setter, and
				// from then on the real getter returns it. If there is no default, computeIfAbsent
				// stores nothing and returns null, so the lookup is retried on each read.
				result = cachedProxyByField.computeIfAbsent(property, (propertyKey)->{
					//beim Anlegen eines neuen Elementes an diesem Element auch merken, dass dieses Default-Element verwendet wird....
					return getReturnDefaultFromAnnotationForProperty(propertyKey, (ProxyObjectChangedListener)(e)->{
						//das heißt das dieses Objekt für ein bestimmtes Property herhalten soll, wir müssen also dieses Property setzen...
						propertyKey.getSetter().invoke(self, e);
					});
				});
			}
			
			return result;
		}
		
		/**
		 * ermittelt für ein Property 
		 * 
		 * @param property
		 * @param listener 
		 * @return
		 */
		private Object getReturnDefaultFromAnnotationForProperty(TypeProperty property, ProxyObjectChangedListener listener) {
			//prüfe, auf den Return... z.B. für Primitive
			Object result = getReturnDefaultFromAnnotation(property.getGetter().getReturnType(), property, listener);
			
			//prüfe, auf das Feld... z.B für Listen
			if(result == null) {
				// The field's declared type is tried only when the getter's return type yields no
				// default.
				result = getReturnDefaultFromAnnotation(property.getField().getType(), property, listener);
			}
			return result;
		}
		
		/**
		 * für ein Property, mit gegebenem Wert, ermitteln, ob es das "Default" Objekt, welches aus der Annotation stammt, ist
		 * - ein Test um gegen Setzen des Defaults in einer Property zu verhindern
		 * 
		 * @param self
		 * @param property
		 * @param valueToCompare
		 * @return
		 */
		private boolean isDefaultValueFromAnnotation(Object self, TypeProperty property, Object valueToCompare) {
			// The listener passed here belongs to a throwaway default that is built only for this
			// comparison.
			return Objects.equals(getReturnDefaultFromAnnotationForProperty(property, (e)->{//TODO vmtl. muss man hier in einem Parent-NULL Call Callback verwenden....
				property.getSetter().invoke(self,e);
			}), valueToCompare);
		}

		/**
		 * liefert den/die MethodenoBjekte für equals und HashCode
		 * 
		 * @return
		 */
		private boolean isEqualsOrHashCodeMothod(Method method) {
			// This matches only the Object signatures hashCode() and equals(Object). Overloads
			// such as equals with another parameter type are intercepted like any other method.
			return (method.getName().equals("hashCode") && method.getParameterCount() == 0) ||
				    (method.getName().equals("equals") && method.getParameterCount() == 1 && method.getParameterTypes()[0] == Object.class) ;
		}

		/**
		 * das übergebende Method-Objectr gehört zu einem Property
		 * 
		 * @param type
		 * @param method
		 * @return
		 */
		private Optional<TypeProperty> findTypePropertyByMethod(Class<?> type, Method method) {
			// This is a linear scan over the real class's properties on every intercepted call.
			// The first property whose getter or setter equals the method wins.
			return typeStructureRepository.getTypePropertiesOf(type).values().stream().filter((e)->{
				return e.getGetter().equals(method) || e.getSetter().equals(method);
			}).findFirst();
		}
		 
		/**
		 * ermittle einen detaillierten Wert für ein Field
		 * 
		 * @param type
		 * @param field
		 * @param listener 
		 * @return
		 */
		private Object getReturnDefaultFromAnnotation(Class<?> type, TypeProperty field, ProxyObjectChangedListener listener) {
			// A null result means the property has no default.
			Object result = new DefaultValueBuilder().forType(type).fromField(field).build();//baue die Defaulteinstellungen aus dem Field, prüfe, ob sie einen Wert besitzen...
			if(result != null &&
			   !type.isPrimitive() &&
			   !type.isEnum() &&
			   !type.getPackageName().startsWith("java.")) {//Objekte müssen nochmal umschlossen werden... wenn sie kein Plainobjekt sind, ABER auch nicht von einem Propietäten Objekt sind (wenn man von diesem ein Objekt erzeugt, werden diesem dann auch dessen Defaultelemente vorbelegt, dass will man aber nicht)
				// Defaults of non-java.* types become proxies too, so their own getters also
				// deliver defaults and their changes reach this property via the listener. Values
				// of primitive, enum or java.* types, for example a String or a List, are returned
				// as built.
				return createDefaultObject(result, listener);
			} else
			if(result != null){
				return result;//ansonsten den direkten Wert zurück liefern
			}else{
				return null;
			}
			
		}

		/**
		 * erzeugt ein neues Default objekt (wird bei Bedarf erzeugt...)
		 * 
		 * @param object
		 * @param listener
		 * @return
		 */
		private Object createDefaultObject(Object object, ProxyObjectChangedListener listener) {
			//wenn ein Objekt, wird wieder ein Objekt....
			try {
				// The fresh identity map means the default's graph shares no proxies with the
				// graph of its parent.
				return createProxy(object, new IdentityHashMap<Object, Object>(), listener);//TODO gegebenenfalls werden im Defauklt Objekt wieder all seine defaults gesetzt..., wenn diese also jedesmal das gleiche gesetzt wird...
			} catch (InstantiationException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException e) {
				// This is rethrown unchecked because the computeIfAbsent mapping function cannot
				// throw checked exceptions.
				throw new WithDefaultsException(e.getMessage(), e);
			}
		}
	}
}
