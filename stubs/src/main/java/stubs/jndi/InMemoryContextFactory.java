/*
 * Stand-in for the naming service of an application server: an in-process JNDI whose names live in
 * one map for the whole JVM. Like an application server's data source configuration, it binds the
 * savepoint data source "java:/X4BAM_DS" from settings (system properties x4.savepoints.url,
 * x4.savepoints.user, x4.savepoints.password) when the URL is set. Chosen by jndi.properties.
 */
package stubs.jndi;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

import com.mchange.v2.c3p0.ComboPooledDataSource;

public class InMemoryContextFactory implements InitialContextFactory {

	private static final Map<String, Object> NAMES = new ConcurrentHashMap<>();

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) {
		String url = System.getProperty("x4.savepoints.url");
		if (url != null) {
			NAMES.computeIfAbsent("java:/X4BAM_DS", name -> {
				ComboPooledDataSource dataSource = new ComboPooledDataSource();
				dataSource.setJdbcUrl(url);
				dataSource.setUser(System.getProperty("x4.savepoints.user"));
				dataSource.setPassword(System.getProperty("x4.savepoints.password"));
				return dataSource;
			});
		}
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
				(proxy, method, args) -> {
					String name = args == null || args.length == 0 ? null : String.valueOf(args[0]);
					switch (method.getName()) {
					case "lookup":
						Object value = NAMES.get(name);
						if (value == null) {
							throw new NameNotFoundException(name);
						}
						return value;
					case "bind":
					case "rebind":
						NAMES.put(name, args[1]);
						return null;
					case "unbind":
						NAMES.remove(name);
						return null;
					case "close":
						return null;
					default:
						throw new OperationNotSupportedException(method.getName());
					}
				});
	}
}
