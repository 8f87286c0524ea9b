// Stand-in for the AdvancedAsyncTask library, with the one-letter member names its callers use:
// a() runs on a background thread, a(Object) gets its result on the main thread, b() gives the
// executor that a(executor, params) runs the task on. The work is handed on to
// java.util.concurrent and android.os.Handler.
package net.sjava.advancedasynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AdvancedAsyncTask {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdvancedAsyncTask(QueuePriority queuePriority, ThreadPriority threadPriority,
            AdvancedAsyncTaskCancelTimer cancelTimer) {
    }

    /** The shared executor for tasks. */
    public static Executor b() {
        return EXECUTOR;
    }

    /** Runs a() on the executor, then hands its result to a(Object) on the main thread. */
    public final void a(Executor executor, Object... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = a();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        a(result);
                    }
                });
            }
        });
    }

    /** The background work. */
    protected abstract Object a();

    /** Receives the result of a() on the main thread. */
    protected void a(Object result) {
    }
}
