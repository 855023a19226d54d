/*
 * Runs background work on one shared fixed pool, either in parallel through execute or one task at
 * a time through queueTask. The serial queue starts lazily: its first add submits a consumer loop
 * that keeps one pool thread and takes tasks in arrival order until it meets the STOP marker or is
 * interrupted. destroy shuts the pool down, adds STOP only if that consumer was started, and
 * clears the singleton so the next getInstance builds a new manager.
 */
package com.cybenia.common.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

public class ThreadManager {
    private static ThreadManager instance;
    /**
     * Fifteen threads are shared by direct tasks and the serial consumer, which holds one of them
     * for as long as its loop runs.
     */
    private ExecutorService mThreadPool = Executors.newFixedThreadPool(15);
    private TaskQueue taskQueue = new TaskQueue();
    // placed on the serial queue by destroy() so the consumer loop ends after earlier tasks
    private static final Runnable STOP = new Runnable() {
        @Override
        public void run() {
        }
    };

    private ThreadManager() {

    }

    /**
     * Locks on the class, the same monitor destroy uses to clear instance, so creating and
     * resetting the singleton cannot interleave.
     */
    public synchronized static ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void execute(Runnable task) {
        if (task == null) {
            return;
        }
        mThreadPool.execute(task);
    }

    public void execute(FutureTask<?> task) {
        if (task == null) {
            return;
        }
        // The Future returned by submit is dropped; callers read results or exceptions through the
        // FutureTask they passed in.
        mThreadPool.submit(task);
    }

    public void destroy() {
        mThreadPool.shutdown();
        // Same monitor as TaskQueue.add, so STOP is only queued when a consumer exists to take it,
        // and cannot slip in between started being set and the consumer being launched.
        synchronized (taskQueue) {
            if (taskQueue.started) {
                taskQueue.queue.add(STOP);
            }
        }
        synchronized (ThreadManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private class TaskQueue {
        private LinkedBlockingQueue<Runnable> queue;
        // a single consumer runs the queued tasks one after another
        private boolean started;

        public TaskQueue() {
            queue = new LinkedBlockingQueue<Runnable>();
        }

        public synchronized void add(Runnable task) {
            queue.add(task);
            // Checked and set under the add lock, so only the first add launches a consumer,
            // however many threads call at once.
            if (!started) {
                started = true;
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            try {
                                Runnable task = queue.take();
                                if (task == STOP) {
                                    break;
                                }
                                // Tasks run on the consumer's thread, so a task that blocks holds
                                // back every later queued task.
                                task.run();
                            } catch (InterruptedException e) {
                                // Interruption while waiting or running also ends the
                                // loop.
                                break;
                            } catch (RuntimeException e) {
                                // a failing task is skipped; later queued tasks still run
                            }
                        }
                    }
                });
            }
        }
    }

    public void queueTask(Runnable task) {
        if (task == null) {
            return;
        }
        taskQueue.add(task);
    }
}
