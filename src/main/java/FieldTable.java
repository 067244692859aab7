/**
 * A CacheNode2 node holding parallel reflection arrays of fields, methods, values and types.
 */
public class FieldTable extends CacheNode2 {
   byte[][][] arguments;
   int count;
   int[] errors;
   java.lang.reflect.Field[] fields;
   int id;
   int[] intValues;
   java.lang.reflect.Method[] methods;
   int[] types;
}
