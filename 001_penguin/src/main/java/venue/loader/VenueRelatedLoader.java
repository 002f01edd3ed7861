/*
 * Acts as the shared callback of its fetchers, so each step's report arrives here and decides
 * whether the next one starts. onResult starts the next fetcher for each request code and forwards
 * the edge step's success to the outer callback. Any failure stops the chain and is reported
 * outward.
 */
package venue.loader;

import android.content.Context;

import penguin.com.pennav.Model.ErrorCode;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

import tasks.Callback;

// Loads venue settings, floors, floor settings and edges one after another.
public class VenueRelatedLoader implements Callback {
    Context context;
    Callback callback;
    int venueId;

    public VenueRelatedLoader(Context context, Callback callback, int venueId) {
        try {
            this.context = context;
            this.callback = callback;
            this.venueId = venueId;
            // Creating the loader begins the load, since there is no separate start call.
            new VenueSettingsFetcher(context, this, venueId).start();
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("LoadVenueRelatedData - Constructor : " + ex.getMessage());
        }
    }

    @Override
    public void onResult(Object result, PILocationSharedEnum.httpResponseType responseType) {
        try {
            String requestCode = result.toString();

            // Request codes not listed here are ignored, so an unexpected code stalls the chain
            // and no outcome reaches the outer callback.
            switch (requestCode) {
                case "VenueSettings":
                    new FloorsFetcher(context, this, venueId).start();
                    break;
                case "Floor":
                    new FloorSettingsFetcher(context, this, venueId).start();
                    break;
                case "FloorSettings":
                    new EdgesFetcher(context, this, venueId).start();
                    break;
                case "Edge":
                    callback.onResult("Edge", PILocationSharedEnum.httpResponseType.GetEdges);
                    break;
            }
        } catch (Exception ex) {
            // Reached, for example, when result is null and toString throws; the error code is
            // set, but the outer callback is not told.
            PILocationSharedData.errorCode = ErrorCode.GetErrorCode(PILocationSharedEnum.ErrorType.LoadingDataError);
            PILocationUtil.writeExceptionInternal("LoadVenueRelatedData - onSuccess : " + ex.getMessage());
        }
    }

    @Override
    public void onFailure(Object result, PILocationSharedEnum.httpResponseType responseType) {
        try {
            // Whichever step failed, the outer callback sees "Edge" with GetEdges, so it cannot
            // tell the failed step from these arguments.
            PILocationSharedData.errorCode = ErrorCode.GetErrorCode(PILocationSharedEnum.ErrorType.LoadingDataError);
            callback.onFailure("Edge", PILocationSharedEnum.httpResponseType.GetEdges);
        } catch (Exception ex) {
            PILocationSharedData.errorCode = ErrorCode.GetErrorCode(PILocationSharedEnum.ErrorType.LoadingDataError);
            PILocationUtil.writeExceptionInternal("LoadVenueRelatedData - onFailure : " + ex.getMessage());
        }
    }

    /**
     * The fetchers call the overload that takes httpResponseType, which Java picks as the more
     * specific match, so these Object-typed versions receive nothing from them.
     */
    @Override
    public void onResult(Object arg1, Object arg2) {
    }

    @Override
    public void onFailure(Object arg1, Object arg2) {
    }
}
