/*
 * Callback contract through which the map view tells its host about gestures, camera changes,
 * selected map features, overlay status changes and where the location puck now sits.
 */
package penguin.com.pennav.renderer.Interface;

import penguin.com.pennav.renderer.mapbox.enums.OverlayStatus;

public interface PIMapViewEventDelegate {
     void onMapClicked();
     void onMapMove();
     void onMapRotate();
     void onCameraChange();
     void onMapScale();
     void onSelectPOI(String venueUUID);
     void onSelectParking();
     void onSelectVenue(String venueUUID);
     void onSelectMarker(String venueUUID);
     void onSelectCampus(String campusUUID);
     void onSelectLocation();
     void onSelectSharedLocation(String userId);
     void onMapMoveBegin();
     void onOverlayChanged(OverlayStatus nextStatus);
     void onCompassClicked();
     /**
      * Takes latitude before longitude, the reverse of the longitude-first order used elsewhere in
      * the renderer.
      */
     void onPuckLocationUpdated(double latitude, double longitude);
}
