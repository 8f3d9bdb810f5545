/*
 * Receives location updates from Android, reloads the configuration on each update, and passes a
 * position on to a GPS background task only when it is the first one seen or the configured GPS
 * interval has passed since the last position passed on. The last position passed on is the only
 * state kept between calls.
 */
package de.daldaria.tmb.Listener;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import de.daldaria.tmb.Config;
import de.daldaria.tmb.Helper.AsyncTaskHelper;
import de.daldaria.tmb.LogableObject;

/**
 * Der GPSListener ist ein Android-Listener und gibt in der Methode onLocationChanged()
 * neue Positionen weiter, sobald das GPS-Intervall aus der Konfiguration abgelaufen ist.
 */
public class GPSListener extends LogableObject implements LocationListener
{
    private Context context;
    private Location lastLocation = null;

    public GPSListener(Context context)
    {
        this.context = context;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        Config config = new Config(context);
        config.loadConfig(config);

        logDebug("ChangedLocation: Longitude="+location.getLongitude()+";Latitude="+location.getLatitude()+";Speed="+location.getSpeed()+";Time="+location.getTime());

        if(lastLocation == null){
            saveNewLocation(location);
        }else {
            // Both times are fix times in milliseconds, so the interval is read in milliseconds.
            // With an interval of 60000, a fix at 30000 after one at 0 is skipped. lastLocation
            // keeps the older fix, so skipped fixes never restart the interval.
            if((location.getTime() - lastLocation.getTime()) >= config.getIntervallGPS()){
                saveNewLocation(location);
            }
        }
    }

    private void saveNewLocation(Location location){
        lastLocation = location;
        AsyncTaskHelper asyncTaskHelper = new AsyncTaskHelper();
        asyncTaskHelper.setTMBLogger(getTMBLogger());
        asyncTaskHelper.runTaskGPS(context, location);
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
