/*
 * Finds a declared method by name and parameter types on a class or any of its superclasses, makes
 * it accessible and caches it in a shared map keyed by class, name and types. At each class in the
 * chain it first tries the exact signature, through the reflect helper on API 28 or later when one
 * is set. If that fails it scans the declared methods with boxing-aware assignability, and only
 * when both fail does it move up to the superclass. invokeStatic builds on this, deriving
 * parameter types from the runtime classes of its arguments.
 */
package app.main;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class MethodFinder {

  /**
   * Lets isAssignable compare a primitive with its wrapper in either direction.
   */
  private static final HashMap<Class<?>, Class<?>> primitiveToBoxed = new HashMap<Class<?>, Class<?>>();

  static {
    primitiveToBoxed.put(boolean.class, Boolean.class);
    primitiveToBoxed.put(byte.class, Byte.class);
    primitiveToBoxed.put(char.class, Character.class);
    primitiveToBoxed.put(short.class, Short.class);
    primitiveToBoxed.put(int.class, Integer.class);
    primitiveToBoxed.put(long.class, Long.class);
    primitiveToBoxed.put(double.class, Double.class);
    primitiveToBoxed.put(float.class, Float.class);
    primitiveToBoxed.put(void.class, Void.class);
  }

  /**
   * Guarded by synchronizing on itself; it holds only successful lookups, so a miss is searched
   * again on every call.
   */
  private static Map<String, Method> methodCache = new HashMap<String, Method>();

  /**
   * Builds the cache key: class, "#" and the name, then each type followed by "#", or the Void
   * class string when there are no types. For String.class, "valueOf" and int.class the key is
   * "class java.lang.String#valueOfint#"; a null type adds "null#".
   */
  private static String methodKey(Class<?> clazz, String methodName, Class... parameterTypes) {
    StringBuilder sb = new StringBuilder();
    sb.append(clazz.toString()).append("#").append(methodName);
    if (parameterTypes == null || parameterTypes.length <= 0) {
      sb.append(Void.class.toString());
    } else {
      for (Class<?> type : parameterTypes) {
        sb.append(String.valueOf(type)).append("#");
      }
    }
    return sb.toString();
  }

  private MethodFinder() {
  }

  /**
   * Throws IllegalArgumentException for a null class or an empty name, and returns null when no
   * class up the chain has a match.
   */
  public static Method findMethod(Class<?> clazz, String methodName, Class... parameterTypes) {
    Preconditions.checkNotNull(clazz, "The class must not be null");
    Preconditions.checkState(!TextUtils.isEmpty(methodName), "The method name must not be blank");
    String key = methodKey(clazz, methodName, parameterTypes);
    Method method = null;
    synchronized (methodCache) {
      method = methodCache.get(key);
    }
    if (method != null) {
      // A cached method is set accessible again before it is handed out.
      if (!method.isAccessible()) {
        method.setAccessible(true);
      }
      return method;
    }
    Class<?> searchType = clazz;
    while (searchType != null) {
      try {
        // 1.先查找自己的方法表
        if (ApiLevelUtils.isApi28OrHigher() && ReflectHackHolder.getHelper() != null) {
          method = ReflectHackHolder.getHelper().findMethod(searchType, methodName, parameterTypes);
          if (method == null) {
            method = searchType.getDeclaredMethod(methodName, parameterTypes);
          }
        } else {
          method = searchType.getDeclaredMethod(methodName, parameterTypes);
        }
      } catch (NoSuchMethodException e) {
        // ignore
      }
      // 2.按名称和可赋值的参数类型逐个匹配
      if (method == null) {
        Method[] methods = searchType.getDeclaredMethods();
        if (methods != null) {
          for (Method md : methods) {
            if (md != null && TextUtils.equals(md.getName(), methodName)) {
              Class<?>[] types = md.getParameterTypes();
              // 诊断参数类型数组
              if (parameterTypes != null && parameterTypes.length == types.length) {
                boolean isMatch = true;
                for (int i = 0; i < parameterTypes.length; i++) {
                  if (!isAssignable(parameterTypes[i], types[i])) {
                    isMatch = false;
                  }
                }
                if (isMatch) { // 参数类型检查完毕，完全匹配
                  // The loop does not break, so when several overloads match, the last one in
                  // getDeclaredMethods order wins.
                  method = md;
                }
              }
            }
          }
        }
      }
      if (method != null) {
        // The key is built from the class first asked for, so a method found on a superclass is
        // reused for that subclass without climbing again.
        method.setAccessible(true);
        synchronized (methodCache) {
          methodCache.put(key, method);
        }
        return method;
      } else {
        searchType = searchType.getSuperclass(); // 进入父类
      }
    }
    return null;
  }

  /**
   * Boxes whichever side is primitive when the other is not, then defers to isAssignableFrom. Both
   * int to Integer and Integer to int give true. A null argument type, as typesOf gives for a null
   * argument, matches any non-primitive parameter. int to long gives false, since a primitive
   * class is assignable only from itself.
   */
  public static boolean isAssignable(Class<?> argType, Class<?> paramType) {
    if (paramType == null) {
      return false;
    }
    if (argType == null) {
      return !paramType.isPrimitive();
    }
    if (argType.isPrimitive() && !paramType.isPrimitive()) {
      argType = primitiveToBoxed.get(argType);
    }
    if (paramType.isPrimitive() && !argType.isPrimitive()) {
      paramType = primitiveToBoxed.get(paramType);
    }
    return paramType.isAssignableFrom(argType);
  }

  private static Object invokeStaticTyped(Class clazz, String method, Object[] args, Class<?>[] typesArg)
      throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    Class<?>[] types = ReflectUtils.typesOrEmpty(typesArg);
    Object[] actualArgs = ReflectUtils.argsOrEmpty(args);

    Method methodObj = findMethod(clazz, method, types);
    // A method that cannot be found gives null instead of an exception, so a null result can also
    // mean a method that returned null or void.
    if (methodObj == null) {
      return null;
    }
    return methodObj.invoke(null, actualArgs);
  }

  /**
   * Types come from runtime classes, so passing 5 gives Integer; getDeclaredMethod then fails for
   * a method taking int, and the assignability scan finds it instead.
   */
  public static Object invokeStatic(Class clazz, final String method, Object... args)
      throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    args = ReflectUtils.argsOrEmpty(args);
    Class<?>[] types = ReflectUtils.typesOf(args);
    return invokeStaticTyped(clazz, method, args, types);
  }

}
