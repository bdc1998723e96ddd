package nl.selvoto.travelguide.util;

import android.os.AsyncTask;

/**
 * compute runs on a worker thread through an AsyncTask. The other callbacks run on the main
 * thread.
 */
public abstract class BackgroundTask {

    private AsyncTask<Void, Void, Object> task;

    /**
     * Create the background task
     */
    public BackgroundTask() {
        // Each instance owns exactly one AsyncTask, so execute may be called only once; a second
        // call throws IllegalStateException.
        task = new BackgroundTaskAdapter(this);
    }


    /**
     * Execute the background task
     */
    public void execute()
    {
        task.execute(null, null, null);
    }

    /**
     * @return The return value from the compute task
     */
    public abstract Object compute();

    /**
     * Callback when the computation has finished. This receives the return value from #compute
     *
     * @param result The result from compute
     */
    protected void onResult(Object result)
    {

    }

    /**
     * Callback when the computation is about to start
     */
    protected void onPreRun()
    {

    }

    /**
     * Callback for any progress that needs to be displayed
     */
    protected void onProgress()
    {

    }

    /**
     * Callback when the background task has been cancelled
     */
    protected void onCancel()
    {

    }
}
