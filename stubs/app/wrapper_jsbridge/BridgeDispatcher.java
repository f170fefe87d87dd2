// Stand-in for the maker's JS bridge library: finds a @BridgeMethod by name on a WebView's modules and runs it.
package app.wrapper_jsbridge;

import android.webkit.WebView;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import g.wrapper_jsbridge.JsBridge;
import timber.log.Timber;

public final class BridgeDispatcher {
    private BridgeDispatcher() {
    }

    /** Runs the named method for this WebView from native code (no page callback); true if one was found. */
    public static boolean dispatch(String event, JSONObject params, WebView view) {
        return call(view, event, params != null ? params : new JSONObject(), null);
    }

    /**
     * Annotations are read where they are declared, superclasses included, and the method runs on
     * the module's own class. A returned result is sent to the page; a void method answers through
     * its context, which is the @BridgeContext argument (a JsBridgeContext, also a JsBridgeCallback).
     */
    static boolean call(WebView view, String func, JSONObject params, String callbackId) {
        JsBridgeContext context = new JsBridgeContext(view, callbackId);
        if (JsBridge.config.logEnabled) {
            Timber.tag("JsBridge").d("call %s %s", func, params);
        }
        for (Object module : JsBridgeRegistry.modules(view)) {
            Method method = find(module.getClass(), func);
            if (method == null) {
                continue;
            }
            try {
                method.setAccessible(true);
                Object result = method.invoke(module, arguments(method, context, params));
                if (result instanceof BridgeResult) {
                    context.send((BridgeResult) result);
                }
            } catch (Exception e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                Timber.tag("JsBridge").e(cause, "bridge method %s failed", func);
                context.send(new BridgeResult(0, String.valueOf(cause), null));
            }
            return true;
        }
        context.send(new BridgeResult(0, "no bridge method " + func, null));
        return false;
    }

    private static Method find(Class<?> type, String func) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                BridgeMethod annotation = method.getAnnotation(BridgeMethod.class);
                if (annotation != null && annotation.value().equals(func)) {
                    return method;
                }
            }
        }
        return null;
    }

    private static Object[] arguments(Method method, JsBridgeContext context, JSONObject params) {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof BridgeContext && type.isInstance(context)) {
                    args[i] = context;
                } else if (annotation instanceof BridgeParam) {
                    args[i] = value(params, ((BridgeParam) annotation).value(), type);
                }
            }
            if (args[i] == null && type.isPrimitive()) {
                args[i] = value(new JSONObject(), "", type);
            }
        }
        return args;
    }

    private static Object value(JSONObject params, String key, Class<?> type) {
        if ("__all_params__".equals(key)) {
            return params;
        }
        if (type == int.class || type == Integer.class) {
            return params.optInt(key);
        }
        if (type == long.class || type == Long.class) {
            return params.optLong(key);
        }
        if (type == double.class || type == Double.class) {
            return params.optDouble(key, 0);
        }
        if (type == boolean.class || type == Boolean.class) {
            return params.optBoolean(key);
        }
        if (type == String.class) {
            return params.isNull(key) ? null : params.optString(key);
        }
        Object value = params.opt(key);
        return type.isInstance(value) ? value : null;
    }
}
