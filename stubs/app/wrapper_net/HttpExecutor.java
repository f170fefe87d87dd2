// Stand-in for the network wrapper's http executor: one shared pool of daemon threads runs enqueued calls.
package app.wrapper_net;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpExecutor implements Executor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "http-call");
        t.setDaemon(true);
        return t;
    });

    @Override
    public void execute(Runnable command) {
        POOL.execute(command);
    }
}
