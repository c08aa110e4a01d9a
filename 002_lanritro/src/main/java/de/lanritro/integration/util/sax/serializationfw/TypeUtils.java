package de.lanritro.integration.util.sax.serializationfw;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Some utils for type handling. Take care class is static, because contained maps should be cached.
 *
 */
public class TypeUtils {
    /**
     * Maps both primitive and wrapper classes to the wrapper class, for example int.class and
     * Integer.class both to Integer.class. It is filled only in the static block.
     */
    private static Map<Class<?>, Class<?>> primitiveTypesObjects = new HashMap<Class<?>, Class<?>>();
    /**
     * Keyed by type name strings. Lookups are exact and case-sensitive.
     */
    private static Map<String, Class<?>> primitiveSOAPTypesObjects = new HashMap<String, Class<?>>();

    static {
        // String counts as a simple type and maps to itself.
        primitiveTypesObjects.put(String.class, String.class);

        primitiveTypesObjects.put(int.class, Integer.class);
        primitiveTypesObjects.put(byte.class, Byte.class); // TODO add byte[] here!
        primitiveTypesObjects.put(short.class, Short.class);
        primitiveTypesObjects.put(long.class, Long.class);
        primitiveTypesObjects.put(float.class, Float.class);
        primitiveTypesObjects.put(double.class, Double.class);
        primitiveTypesObjects.put(char.class, Character.class);
        primitiveTypesObjects.put(boolean.class, Boolean.class);

        // Wrapper keys are needed because a boxed value's getClass() returns Integer.class, never
        // int.class.
        primitiveTypesObjects.put(Integer.class, Integer.class);
        primitiveTypesObjects.put(Byte.class, Byte.class);
        primitiveTypesObjects.put(Short.class, Short.class);
        primitiveTypesObjects.put(Long.class, Long.class);
        primitiveTypesObjects.put(Float.class, Float.class);
        primitiveTypesObjects.put(Double.class, Double.class);
        primitiveTypesObjects.put(Character.class, Character.class);
        primitiveTypesObjects.put(Boolean.class, Boolean.class);

        // The capital S matters: "string" is not a key.
        primitiveSOAPTypesObjects.put("String", String.class);

        primitiveSOAPTypesObjects.put("int", Integer.class);
        primitiveSOAPTypesObjects.put("byte", Byte.class);
        // "byte[]" maps to Byte.class, so converting "7" yields a single Byte, not an array.
        // "char" has no entry in this map.
        primitiveSOAPTypesObjects.put("byte[]", Byte.class);
        primitiveSOAPTypesObjects.put("short", Short.class);
        primitiveSOAPTypesObjects.put("long", Long.class);
        primitiveSOAPTypesObjects.put("float", Float.class);
        primitiveSOAPTypesObjects.put("double", Double.class);
        primitiveSOAPTypesObjects.put("boolean", Boolean.class);
    }

    /**
     * Forbid construction of this class.
     *
     */
    private TypeUtils() {
    }

    /**
     * Checks if the Java class is a automatic supported simple data type.
     *
     * @param cl Java class
     * @return is Java class a supported simple data type
     */
    public static boolean isSimpleDataType(Class<?> cl) {
        // Both primitive classes and their wrappers return true, and so does String. Arrays and
        // other classes return false.
        return primitiveTypesObjects.containsKey(cl);
    }

    /**
     * Checks if the SOAP type is a supported simple data type.
     *
     * @param type SOAP type
     * @return is the SOAP type a supported simple data type.
     */
    public static boolean isSimpleSOAPDataType(String type) {
        // Matches only the exact names put into the SOAP map.
        return primitiveSOAPTypesObjects.containsKey(type);
    }

    /**
     * Checks if the java class is an array.
     *
     * @param cl java class to check.
     * @return boolean indicating if java class is an array or not.
     */
    public static boolean isArrayType(Class<?> cl) {
        return cl.isArray();
    }

    /**
     * Returns class for a primtive type.
     *
     * @param primitiveTypeClass Java class of the primitive data type.
     * @return Java class of the primitive Object
     * @throws NoSimpleDataTypeException if a class isn't a primitive data type.
     */
    public static Class<?> getClassforPrimitiveType(Class<?> primitiveTypeClass)
            throws NoSimpleDataTypeException {
        // Yields the wrapper class, for example long.class gives Long.class and String.class gives
        // String.class.
        Class<?> cl = primitiveTypesObjects.get(primitiveTypeClass);

        if (cl == null) {
            // A null argument fails on toString with NullPointerException, not
            // NoSimpleDataTypeException.
            throw new NoSimpleDataTypeException(primitiveTypeClass.toString());
        }

        return cl;
    }

    /**
     * Returns class for a SOAP primitive type.
     *
     * @param type SOAP primitive type.
     * @return Java class of the primitive Object
     * @throws NoSimpleDataTypeException if a class isn't a primitive data type.
     */
    private static Class<?> getClassforSOAPPrimitiveType(String type) throws NoSimpleDataTypeException {
        Class<?> cl = primitiveSOAPTypesObjects.get(type);

        if (cl == null) {
            throw new NoSimpleDataTypeException(type);
        }

        return cl;
    }

    /**
     * Converts a string value depending on type into the conform java object.
     *
     * @param cl class to which the string is convert.
     * @param value Object to convert
     * @return object of cl type
     * @throws NoSimpleDataTypeException wrong type exception
     * @throws NoSuchMethodException method doesn't exist exception
     * @throws IllegalAccessException error in access
     * @throws InstantiationException errors in instantiation
     * @throws InvocationTargetException error in target invocation
     */
    public static Object getValueforType(Class<?> cl, String value)
            throws NoSimpleDataTypeException, NoSuchMethodException, IllegalAccessException,
            InstantiationException, InvocationTargetException {
        Class<?> implClass = getClassforPrimitiveType(cl);

        // Character has no String constructor, so char and Character end in NoSuchMethodException.
        Constructor<?> cons = implClass.getConstructor(String.class);

        // The constructor parses the text, so Integer with "42" gives 42. A non-numeric string
        // throws InvocationTargetException wrapping NumberFormatException. Boolean with "yes"
        // gives false without an error.
        return cons.newInstance(value);
    }

    /**
     * Converts a string value depending on type into the conform java object.
     *
     * @param type SOAP type.
     * @param value Object to convert
     * @return object of cl type
     * @throws NoSimpleDataTypeException wrong type exception
     * @throws NoSuchMethodException method doesn't exist exception
     * @throws IllegalAccessException error in access
     * @throws InstantiationException errors in instantiation
     * @throws InvocationTargetException error in target invocation
     */
    public static Object getValueforSOAPType(String type, String value)
            throws NoSimpleDataTypeException, NoSuchMethodException, IllegalAccessException,
            InstantiationException, InvocationTargetException {
        // Throws NoSimpleDataTypeException for names not in the SOAP map, such as "char".
        Class<?> implClass = getClassforSOAPPrimitiveType(type);

        Constructor<?> cons = implClass.getConstructor(String.class);

        // Parsing works as in getValueforType, for example "long" with "10" gives Long 10.
        return cons.newInstance(value);
    }
}
