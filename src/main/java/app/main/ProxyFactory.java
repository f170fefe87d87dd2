/*
 * Creates a dynamic proxy that implements every interface of an object's class, its superclasses
 * and their superinterfaces, and routes each call to the given handler. The candidate must not be
 * null, and the proxy is defined in the candidate's class loader.
 */
package app.main;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public final class ProxyFactory {

  private ProxyFactory() {
  }

  @SuppressWarnings("unchecked")
  public static Object newProxy(Object candidate, InvocationHandler handler) {
    List<Class<?>> interfaces = allInterfaces(candidate.getClass());
    Class<?>[] interfaceArray =
        (interfaces != null && interfaces.size() > 0) ? interfaces.toArray(new Class[interfaces.size()])
            : new Class[0];
    ClassLoader loader = candidate.getClass().getClassLoader();
    return Proxy.newProxyInstance(loader, interfaceArray, handler);
  }

  private static List<Class<?>> allInterfaces(Class<?> clazz) {
    if (clazz == null) {
      return null;
    }
    LinkedHashSet<Class<?>> visited = new LinkedHashSet<Class<?>>();
    collectInterfaces(clazz, visited);
    return new ArrayList<Class<?>>(visited);
  }

  /**
   * out.add returns false for an interface already seen, so each interface is walked once and the
   * list keeps first-seen order.
   */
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
