// Stand-in for the maker's crash work executor: one background thread.
package g.wrapper_apm;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WorkExecutor {
    private static final WorkExecutor INSTANCE = new WorkExecutor();
    private final ExecutorService pool = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "npth-work");
        t.setDaemon(true);
        return t;
    });

    public static WorkExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
