/*
 * Obtains a device location for callers. getLastKnownLocation guards against a missing context and
 * exceptions. getLocation registers a GPS listener, reads the last known GPS fix and retries once,
 * then falls back to the network provider's last known fix and finally removes the listener. The
 * context must be set through setContext before any lookup.
 */
package de.daldaria.tmb.Helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import de.daldaria.tmb.Listener.GPSListener;
import de.daldaria.tmb.LogableObject;

public class LocationHelper extends LogableObject {

    private Context context;

    public LocationHelper(){
        context = null;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Holt die letzte uebertragenen Daten
     *
     * @return
     */
    public Location getLastKnownLocation() {
        Location location = null;

        // Without a context no LocationManager can be obtained, so null is returned before any
        // lookup.
        if (context == null) {
            return null;
        }

        try {
            location = getLocation();

            if (location == null) {
                logDebug("Angefragten GPS-Daten sind null");
            }
        } catch (SecurityException e) {
            // Missing location permission lands here; location is still null because getLocation
            // threw before returning.
            logError("SecurityException: " + e.getMessage());
        } catch (Exception ex) {
            logError("Exception: " + ex.getMessage());
            location = null;
        }

        return location;
    }

    /**
     * Laed neue GPS Informationen
     */
    private void requestLocation(LocationManager locationManager, GPSListener gpsListener)
    {
        try {
            // requestLocationUpdates with a null looper uses the calling thread's looper, so one
            // is prepared first; preparing on a thread that already has one throws, as on the
            // retry, and that is only logged.
            Looper.prepare();
        }catch (Exception ex){
            logError("in requestLocation: Looper Exception: " + ex.getMessage());
        }
        logInfo("Hole GPS-Daten");
        // Updates are requested every 500 ms with no minimum distance.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, gpsListener, null);
        logInfo("GPS-Daten geholt ");
    }

    private Location getLocation() {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location;

        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == false)
        {
            logError("GPS ist deaktiviert");
            // GPS deaktiv => keine Daten
            return null;
        }
        // GPS aktiv => hole aktuelle Daten
        GPSListener gpsListener = new GPSListener(context);
        requestLocation(locationManager, gpsListener);

        // Hole letzte Daten
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (location == null) {
            logError("First try no location");
            // A second request and read are tried before giving up on GPS.
            requestLocation(locationManager, gpsListener);

            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location == null) {
                logError("Second try no location");

                // The network provider is only read, never registered for updates, and only when
                // it is enabled.
                if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    if(location == null)
                    {
                        logError("No network location ");
                    }
                }
            }
        }
        // Der Listener wird nach der Abfrage wieder entfernt, damit GPS nicht dauerhaft aktiv bleibt
        locationManager.removeUpdates(gpsListener);

        return location;
    }

}
