package callbacks;

import tasks.ResultCallback;

/**
 * Listener of the GPS log uploads; handed to SendGpsLogTask as its ResultCallback.
 */
public interface HttpResponseListener extends ResultCallback {
}
