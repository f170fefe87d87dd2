/*
 * Wraps a base Context with a theme so that class loading, resources and assets come from a
 * supplied ClassLoader and Resources. When either of these is null, it falls back to the base
 * Context's own.
 */
package app.main;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

//动态注入context,为了加载module的资源和classloader
public class PluginContext extends ContextThemeWrapper {

    /**
     * This field is package-private and not final, so it can be replaced after construction.
     * getResources and getAssets read it again on every call.
     */
    Resources resources;
    private final ClassLoader classLoader;

    public PluginContext(Context base, int themeRes, ClassLoader cl, Resources res) {
        super(base, themeRes);
        this.resources = res;
        classLoader = cl;
    }

    /**
     * 返回自定义的classloader
     *
     * @return classloader
     */
    @Override
    public ClassLoader getClassLoader() {
        // A null loader means the wrapped base context's class loader is used instead.
        if (classLoader != null) {
            return classLoader;
        } else {
            return super.getClassLoader();
        }
    }

    @Override
    public Resources getResources() {
        if (resources != null) {
            return resources;
        } else {
            return super.getResources();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Assets are taken from the injected Resources so that they stay consistent with what
        // getResources returns.
        if (resources != null) {
            return resources.getAssets();
        } else {
            return super.getAssets();
        }
    }
}
