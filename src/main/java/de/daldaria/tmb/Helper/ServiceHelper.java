package de.daldaria.tmb.Helper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import de.daldaria.tmb.services.GPSService;

public class ServiceHelper {

    /**
     * Startet den GPS-Service (ab Android O als Vordergrund-Service)
     * @param context
     */
    public static void startServiceGPS(Context context)
    {
        Intent intent = new Intent(context, GPSService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Stoppt den GPS-Service
     * @param context
     */
    public static void stopServiceGPS(Context context)
    {
        context.stopService(new Intent(context, GPSService.class));
    }
}
