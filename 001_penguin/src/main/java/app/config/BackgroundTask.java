/*
 * Runs doInBackground on this thread and posts onPreExecute before it and onPostExecute after it
 * to the main looper, so both hooks run on the UI thread. onPreExecute is posted, not awaited, so
 * it can run after the work has started. The task must be started with start(); calling run()
 * directly would do the work on the caller's thread.
 */
package app.config;

import android.os.Handler;
import android.os.Looper;

public abstract class BackgroundTask<T> extends Thread {
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String [] params;

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(T val);

    protected abstract T doInBackground(String... p);

    @Override
    public void run() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onPreExecute();
            }
        });

        final T output;
        T result = null;

        try {
            output = doInBackground(params);
        } catch (Throwable e) {
            // On failure deliver a null result, then rethrow
            T finalResult = result;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPostExecute(finalResult);
                }
            });
            throw e;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onPostExecute(output);
            }
        });
    }
}
