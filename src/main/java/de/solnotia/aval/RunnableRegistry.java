/*
 * Keeps one CamRunnable per group in each of two tiers and runs it on a shared cached thread pool.
 * NORMAL-priority runnables live in singletons and singletonFutures, all others in loopRunnables
 * and loopFutures, each keyed by getGroup(). runSingleton starts, replaces or stops the entry for
 * a group, and stopAll kills a whole tier. Both lock the tier's runnable map, so they do not
 * interleave.
 */
package de.solnotia.aval;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class RunnableRegistry {
    private static RunnableRegistry instance;
    /**
     * Created when the class loads and replaced by a new pool when the first getInstance call runs
     * the constructor; runSingleton submits to whichever pool is current.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    private static final ConcurrentMap singletons = new ConcurrentHashMap();
    private static final ConcurrentMap singletonFutures = new ConcurrentHashMap();
    private static final ConcurrentMap loopRunnables = new ConcurrentHashMap();
    private static final ConcurrentMap loopFutures = new ConcurrentHashMap();

    private RunnableRegistry() {
        executor = Executors.newCachedThreadPool();
    }

    public static RunnableRegistry getInstance() {
        if (instance == null) {
            instance = new RunnableRegistry();
        }
        return instance;
    }

    /**
     * Kills every runnable in the tier chosen by priority and empties its map; the matching future
     * map is left untouched, so no Future is cancelled here.
     */
    public static void stopAll(int priority) {
        ConcurrentMap instance;
        if (priority == Priority.NORMAL) {
            instance = RunnableRegistry.singletons;
        } else {
            instance = loopRunnables;
        }
        synchronized (instance) {
            for (CamRunnable runnable : (Collection<CamRunnable>) instance.values()) {
                runnable.kill();
            }
            instance.clear();
        }
    }

    /**
     * With autoStart, an existing group is kept unless forceReset is true; in that case the old
     * runnable is killed, its Future is cancelled with interruption, and the new one is submitted.
     * Without autoStart, whatever runnable holds the group is killed and removed, even if it is
     * not the one passed in.
     */
    public static void runSingleton(CamRunnable runnable, boolean autoStart, boolean forceReset) {
        ConcurrentMap singletonFutures;
        ConcurrentMap singletons;
        try {
            StringBuilder stringBuilder2 = new StringBuilder("RunSingleton ");
            stringBuilder2.append(runnable.toString()).append(": run = ").append(autoStart).append(", size=").append(RunnableRegistry.singletons.values().size());
            String group = runnable.getGroup();
            if (runnable.getPriority() == Priority.NORMAL) {
                singletons = RunnableRegistry.singletons;
            } else {
                singletons = loopRunnables;
            }
            if (runnable.getPriority() == Priority.NORMAL) {
                singletonFutures = RunnableRegistry.singletonFutures;
            } else {
                singletonFutures = loopFutures;
            }
            synchronized (singletons) {
                if (autoStart && singletons.containsKey(group)) {
                    if (!forceReset) {
                        return;
                    }
                    CamRunnable runnable3 = (CamRunnable) singletons.get(group);
                    Future future2 = (Future) singletonFutures.get(group);
                    runnable3.kill();
                    singletons.remove(group);
                    future2.cancel(true);
                    StringBuilder stringBuilder4 = new StringBuilder("loop Runnable ");
                    stringBuilder4.append(runnable.toString()).append(" duplicated!");
                }
                // The runnable and its Future are stored under the same group so a later call can
                // both kill and cancel it.
                if (autoStart) {
                    Future submit = executor.submit(runnable);
                    singletons.put(group, runnable);
                    singletonFutures.put(group, submit);
                    StringBuilder stringBuilder = new StringBuilder("loop Thread ");
                    stringBuilder.append(runnable.toString()).append(" added");
                } else {
                    CamRunnable runnable2 = (CamRunnable) singletons.get(group);
                    Future future = (Future) singletonFutures.get(group);
                    if (runnable2 != null) {
                        runnable2.kill();
                        singletons.remove(group);
                        future.cancel(true);
                        StringBuilder stringBuilder3 = new StringBuilder("loop Thread ");
                        stringBuilder3.append(runnable.toString()).append(" killed");
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are caught and not rethrown, so a caller cannot tell whether the start or
            // stop took place.
            new StringBuilder("runSingleton error: ").append(e);
        }
    }
}
