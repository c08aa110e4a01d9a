/*
 * Registers Java static methods with a Saxon configuration as extension functions. register groups
 * the public static methods of each class by name, inherited ones included, and makes one
 * definition per group; the arity range of that definition spans the parameter counts of the
 * group. Each call takes the first item of every argument and tries the methods of that arity in
 * the order getMethods returned them. Arguments are converted by the parameter types of each
 * method, and the result is turned back into an XPath value.
 */
package de.lanritro.x4.shared.xml;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.BigDecimalValue;
import net.sf.saxon.value.BooleanValue;
import net.sf.saxon.value.DoubleValue;
import net.sf.saxon.value.EmptySequence;
import net.sf.saxon.value.Int64Value;
import net.sf.saxon.value.ObjectValue;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The public static methods of one name of a Java class as a stylesheet function in the namespace
 * <code>java:</code> + class name. Strings and numbers go in and out as XPath values, booleans come
 * out as such; any other object is handed between calls as an external object. Of the methods with
 * as many parameters as the call has arguments, the first that takes the arguments is called.
 */
class StaticMethodFunction extends ExtensionFunctionDefinition {

	/**
	 * A fresh object, so no converted argument can be mistaken for it.
	 */
	private static final Object NO_MATCH = new Object();

	/**
	 * Only String, int and long accept plain values. Numbers pass through BigDecimal, so " 42 "
	 * gives 42 and "2.9" gives 2 for an int. Boxed Integer or boolean parameters never match.
	 */
	private static final Map<Class<?>, Function<String, Object>> FROM_XPATH = Map.of(
			String.class, value -> value,
			int.class, value -> new BigDecimal(value.trim()).intValue(),
			long.class, value -> new BigDecimal(value.trim()).longValue());

	private final StructuredQName name;
	private final List<Method> methods;

	private StaticMethodFunction(Class<?> type, String name, List<Method> methods) {
		// For example, method max of java.lang.Math becomes max in the namespace
		// java:java.lang.Math.
		this.name = new StructuredQName("", "java:" + type.getName(), name);
		this.methods = methods;
	}

	static void register(Configuration configuration, Class<?>... types) {
		for (Class<?> type : types) {
			Arrays.stream(type.getMethods()).filter(m -> Modifier.isStatic(m.getModifiers()))
					.collect(Collectors.groupingBy(Method::getName))
					.forEach((name, methods) -> configuration.registerExtensionFunction(new StaticMethodFunction(type, name, methods)));
		}
	}

	@Override
	public StructuredQName getFunctionQName() {
		return name;
	}

	@Override
	public int getMinimumNumberOfArguments() {
		// groupingBy never makes an empty group, so the minimum and maximum exist. Overloads with
		// 1 and 3 parameters also accept 2 arguments, and such a call ends in the no-method error.
		return methods.stream().mapToInt(Method::getParameterCount).min().getAsInt();
	}

	@Override
	public int getMaximumNumberOfArguments() {
		return methods.stream().mapToInt(Method::getParameterCount).max().getAsInt();
	}

	@Override
	public SequenceType[] getArgumentTypes() {
		return Collections.nCopies(getMaximumNumberOfArguments(), SequenceType.SINGLE_ITEM).toArray(new SequenceType[0]);
	}

	@Override
	public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
		return SequenceType.OPTIONAL_ITEM;
	}

	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new ExtensionFunctionCall() {

			@Override
			public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
				Item[] items = new Item[arguments.length];
				for (int i = 0; i < items.length; i++) {
					items[i] = arguments[i].head();
				}
				next: for (Method method : methods) {
					if (method.getParameterCount() != items.length) {
						continue;
					}
					Object[] values = new Object[items.length];
					for (int i = 0; i < values.length; i++) {
						values[i] = fromXPath(items[i], method.getParameterTypes()[i]);
						if (values[i] == NO_MATCH) {
							// One failed argument rules out this overload, and the next one is
							// tried.
							continue next;
						}
					}
					try {
						return toXPath(method.invoke(null, values));
					} catch (InvocationTargetException e) {
						// The cause is unwrapped, and its message is prefixed with the local name
						// of the function.
						throw new XPathException(name.getLocalPart() + ": " + e.getCause().getMessage(), e.getCause());
					} catch (IllegalAccessException e) {
						throw new XPathException(e);
					}
				}
				throw new XPathException("No method " + name.getEQName() + " takes these " + items.length + " arguments");
			}
		};
	}

	private static Object fromXPath(Item item, Class<?> type) {
		if (item instanceof ObjectValue<?> object) {
			// An object from an earlier call passes unchanged when the parameter type accepts it.
			// A primitive parameter never does, because isInstance is false for primitive classes.
			return type.isInstance(object.getObject()) ? object.getObject() : NO_MATCH;
		}
		try {
			// The string value of the item is converted by parameter type. An unlisted type, or
			// text such as "abc" for an int, yields NO_MATCH.
			return FROM_XPATH.getOrDefault(type, value -> NO_MATCH).apply(item.getStringValue());
		} catch (NumberFormatException e) {
			return NO_MATCH;
		}
	}

	private static Sequence toXPath(Object result) {
		if (result == null) {
			return EmptySequence.getInstance();
		} else if (result instanceof String string) {
			return new StringValue(string);
		} else if (result instanceof Boolean bool) {
			return BooleanValue.get(bool);
		} else if (result instanceof Double || result instanceof Float) {
			return new DoubleValue(((Number) result).doubleValue());
		} else if (result instanceof BigDecimal decimal) {
			return new BigDecimalValue(decimal);
		} else if (result instanceof Number number) {
			return Int64Value.makeIntegerValue(number.longValue());
		}
		// Anything else, a Character included, goes back wrapped so a later call can use it.
		return new ObjectValue<>(result);
	}
}
