// Stand-in for the AdvancedAsyncTask library: doInBackground runs on a background thread, and
// onPostExecute gets its result on the main thread; executeOnExecutor runs the task on the
// executor that getThreadPoolExecutor gives. The work is handed on to java.util.concurrent and
// android.os.Handler.
package net.sjava.advancedasynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AdvancedAsyncTask<Params, Progress, Result> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdvancedAsyncTask(QueuePriority queuePriority, ThreadPriority threadPriority,
            AdvancedAsyncTaskCancelTimer cancelTimer) {
    }

    /** The shared executor for tasks. */
    public static Executor getThreadPoolExecutor() {
        return EXECUTOR;
    }

    /**
     * Runs doInBackground on the executor, then hands its result to onPostExecute on the main
     * thread.
     */
    @SafeVarargs
    public final void executeOnExecutor(Executor executor, final Params... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }

    /** The background work. */
    protected abstract Result doInBackground(Params... params);

    /** Receives the result of doInBackground on the main thread. */
    protected void onPostExecute(Result result) {
    }
}
