/*
 * Mirrors BackgroundTask with the result fixed to Route. doInBackground runs on this thread, while
 * onPreExecute and onPostExecute are posted to the main looper. When the work throws,
 * onPostExecute still receives null before the throwable propagates, so subclasses must accept a
 * null route.
 */
package app.config;

import android.os.Handler;
import android.os.Looper;

import penguin.com.pennav.Model.Navigation.Route;

public abstract class RouteTask extends Thread {
    /**
     * Bound to the main looper at construction, so posted hooks run on the UI thread whichever
     * thread builds the task.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String[] params;

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(Route route);

    protected abstract Route doInBackground(String... p);

    @Override
    public void run() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onPreExecute();
            }
        });

        final Route output;
        Route result = null;

        try {
            output = doInBackground(params);
        } catch (Throwable e) {
            // On failure deliver a null route, then rethrow
            Route finalResult = result;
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
