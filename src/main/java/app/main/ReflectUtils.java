/*
 * Small reflection helpers: turning null or empty arrays into shared empty constants, deriving
 * argument types from runtime classes, comparing argument counts and collecting interfaces across
 * a class hierarchy.
 */
package app.main;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public final class ReflectUtils {

  private static final String TAG = ReflectUtils.class.getSimpleName();
  public static final Object[] EMPTY_OBJECTS = new Object[0];
  public static final Class<?>[] EMPTY_CLASSES = new Class[0];

  private ReflectUtils() {
    // nothing to do
  }

  /**
   * Compares only lengths, treating null as empty. null and an empty array match, null and a
   * one-element array do not, and two one-element arrays match whatever they hold.
   */
  public static boolean argsMatch(Object[] args, Object[] otherArgs) {
    if (args == null && otherArgs != null && otherArgs.length > 0) {
      return false;
    }
    if (args != null && otherArgs == null && args.length > 0) {
      return false;
    }
    if (args != null && otherArgs != null && args.length != otherArgs.length) {
      return false;
    }
    return true;
  }

  /**
   * A null argument leaves a null slot, which MethodFinder.isAssignable accepts for any
   * non-primitive parameter.
   */
  public static Class<?>[] typesOf(Object... args) {
    if (args == null || args.length == 0) {
      return EMPTY_CLASSES;
    }
    Class<?>[] types = new Class[args.length];
    for (int i = 0; i < args.length; i++) {
      types[i] = args[i] == null ? null : args[i].getClass();
    }
    return types;
  }

  /**
   * Returns the given array itself when it has elements, and the shared empty constant otherwise;
   * argsOrEmpty does the same for arguments.
   */
  public static Class<?>[] typesOrEmpty(Class<?>[] types) {
    return (types != null && types.length != 0) ? types : EMPTY_CLASSES;
  }

  public static Object[] argsOrEmpty(Object[] args) {
    return (args != null && args.length != 0) ? args : EMPTY_OBJECTS;
  }

  public static List<Class<?>> allInterfaces(Class<?> clazz) {
    if (clazz == null) {
      return null;
    }
    LinkedHashSet<Class<?>> visited = new LinkedHashSet<Class<?>>();
    collectInterfaces(clazz, visited);
    return new ArrayList<Class<?>>(visited);
  }

  private static void collectInterfaces(Class<?> clazz, HashSet<Class<?>> out) {
    for (; clazz != null; clazz = clazz.getSuperclass()) {
      for (Class<?> iface : clazz.getInterfaces()) {
        if (out.add(iface)) {  // 防环
          collectInterfaces(iface, out);
        }
      }
    }
  }
}
