package app.main;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Finds fields and methods past the platform's hidden-API checks. */
public interface IReflectHackHelper {
    Field findField(Class<?> clazz, String fieldName);

    /**
     * Raw Class varargs; pass none for a method without parameters.
     */
    Method findMethod(Class<?> clazz, String methodName, Class... parameterTypes);
}
