/*
 * Holds one process-wide reflection helper that MethodFinder consults on API 28 or later.
 * setHelper must run before findField or findMethod, which throw NullPointerException while no
 * helper is set.
 */
package app.main;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectHackHolder {

  private static IReflectHackHelper helper;

  private ReflectHackHolder() {
  }

  public static void setHelper(IReflectHackHelper helper) {
    ReflectHackHolder.helper = helper;
  }

  /**
   * Unlike the find methods, this may return null, so callers can test for the helper first.
   */
  public static IReflectHackHelper getHelper() {
    return helper;
  }

  public static Field findField(Class<?> clazz, String fieldName) {
    checkInitialized();
    return helper.findField(clazz, fieldName);
  }

  public static Method findMethod(Class<?> clazz, String methodName, Class... parameterTypes) {
    checkInitialized();
    return helper.findMethod(clazz, methodName, parameterTypes);
  }

  private static void checkInitialized() {
    if (helper == null) {
      throw new NullPointerException("please call Godzilla.init method pass in a IReflectHackHelper instance");
    }
  }
}
