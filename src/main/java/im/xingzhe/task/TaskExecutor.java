package im.xingzhe.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks in the background: execute on a shared pool, executeOn on a named pool that
 * createThread made (BleService's "ble_parse" and "blecmd_sender" keep their order on one thread
 * each). A task for a name that has no pool runs on the shared one.
 */
public class TaskExecutor {

    private static TaskExecutor instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, ExecutorService> named = new ConcurrentHashMap<>();

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public synchronized void createThread(String name, int threads) {
        if (!named.containsKey(name)) {
            named.put(name, Executors.newFixedThreadPool(threads, runnable -> new Thread(runnable, name)));
        }
    }

    public void executeOn(Runnable task, String name) {
        ExecutorService service = named.get(name);
        (service != null ? service : executor).execute(task);
    }
}
