/*
 * All posting goes through one lazily created main-looper Handler; init only forces its creation
 * early, and post reuses it from any thread.
 */
package app.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Posts GameProtect's tasks to the main thread. */
public final class ThreadPoster {
    private static Handler handler;

    private ThreadPoster() {
    }

    public static void init(Context context) {
        getHandler();
    }

    public static synchronized Handler getHandler() {
        // The handler is made again if it is missing or bound to another looper, so posted tasks
        // run on the main thread.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void post(Runnable task) {
        getHandler().post(task);
    }
}
