package de.daldaria.tmb.Helper;

import android.content.Context;
import android.telephony.TelephonyManager;

import de.daldaria.tmb.LogableObject;

public class NetworkHelper extends LogableObject {

    /**
     * Prüft ob man sich aktuell im Roaming befindet
     * @param context
     * @return
     */
    public boolean isRoaming(Context context)
    {
        TelephonyManager telephonyManager;

        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Wenn es darauf kein Zugriff gibt, wird Roaming angenommen
        if(telephonyManager == null)
        {
            return true;
        }
        else
        {
            return telephonyManager.isNetworkRoaming();
        }
    }
}
