public class ReflectionRequest extends CacheNode2 {
   int[] errorCodes;
   java.lang.reflect.Field[] fields;
   int[] intValues;
   byte[][][] methodArgs;
   java.lang.reflect.Method[] methods;
   int operationCount;
   int[] operationTypes;
   int requestId;

}
