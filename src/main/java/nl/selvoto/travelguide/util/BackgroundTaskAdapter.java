/*
 * Adapts AsyncTask to a BackgroundTask owner: compute runs on the background thread, and the
 * pre-run, result, progress and cancel hooks are forwarded to the owner on the main thread.
 */
package nl.selvoto.travelguide.util;

import android.os.AsyncTask;

class BackgroundTaskAdapter extends AsyncTask<Void, Void, Object> {

    final BackgroundTask owner;

    BackgroundTaskAdapter(BackgroundTask owner)
    {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return compute(params);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        reportProgress(values);
    }

    protected Object compute(Void... params) {
        return owner.compute();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        owner.onResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.onPreRun();
    }

    /**
     * Progress carries no values, since its type is Void; it only triggers the owner's onProgress
     * hook.
     */
    protected void reportProgress(Void... values) {
        super.onProgressUpdate(values);
        owner.onProgress();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        owner.onCancel();
    }
}
