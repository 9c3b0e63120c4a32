package cn.jiguang.commons.arp;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The core's background task runner: one small daemon pool per TaskType, bounded queues. */
final class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();
    private final ThreadPoolExecutor network = pool("jg_c_net", 3);
    private final ThreadPoolExecutor light = pool("jg_c_light", 2);

    static TaskScheduler getInstance() {
        return INSTANCE;
    }

    private static ThreadPoolExecutor pool(String name, int threads) {
        AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(64), r -> {
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /** Answers whether the task was accepted (false when the queue is full). */
    boolean submit(Runnable task, TaskType type) {
        try {
            (type == TaskType.NETWORK ? network : light).execute(task);
            return true;
        } catch (RejectedExecutionException e) {
            Logger.warn("TaskScheduler", "task:rejected:" + type);
            return false;
        }
    }
}
