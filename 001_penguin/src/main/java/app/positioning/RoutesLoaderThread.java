/*
 * Loads routes on a background thread while reporting to the main thread: it posts onStart, calls
 * the subclass's loadRoutes, then posts onResult with the outcome.
 */
package app.positioning;

import android.os.Handler;
import android.os.Looper;

import penguin.com.pennav.Model.Navigation.RoutesList;

public abstract class RoutesLoaderThread extends Thread
{
    /**
     * Bound to the main looper, so onStart and onResult run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String[]  args;

    @Override
    public void run()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onStart();
            }
        });

        RoutesList routes = null;
        try {
            routes = loadRoutes(args);
        } finally {
            // If loadRoutes throws, onResult still receives null, while the exception still ends
            // this thread.
            final RoutesList finalRoutes = routes;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    onResult(finalRoutes);
                }
            });
        }
    }

    protected abstract void onStart();

    protected abstract void onResult(RoutesList responseOkay);

    protected abstract RoutesList loadRoutes(String... args);
}
