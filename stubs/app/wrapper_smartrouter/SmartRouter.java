// Stand-in for the maker's router: opens the Activity that the route map names for a URL's "//host/path".
package app.wrapper_smartrouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class SmartRouter {
    private static final Map<String, String> ROUTES = new HashMap<>();

    public static void init(Context context, Map<String, String> routes) {
        synchronized (ROUTES) {
            ROUTES.putAll(routes);
        }
    }

    public static Route route(Context context, String url) {
        return new Route(context, url);
    }

    public static class Route {
        private final Context context;
        private final String url;

        Route(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        /** Logs and does nothing when no route matches or the named class is absent or no Activity. */
        public void open() {
            Uri uri = Uri.parse(url);
            String key = "//" + (uri.getHost() == null ? "" : uri.getHost()) + (uri.getPath() == null ? "" : uri.getPath());
            String name;
            synchronized (ROUTES) {
                name = ROUTES.get(key);
            }
            if (name == null) {
                Timber.tag("SmartRouter").w("no route for %s", url);
                return;
            }
            Class<?> target;
            try {
                target = Class.forName(name);
            } catch (ClassNotFoundException e) {
                Timber.tag("SmartRouter").w("route %s: class %s is absent", key, name);
                return;
            }
            if (!Activity.class.isAssignableFrom(target)) {
                Timber.tag("SmartRouter").w("route %s: %s is no Activity", key, name);
                return;
            }
            Intent intent = new Intent(context, target).setData(uri);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
