package de.daldaria.tmb;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Handler, der für das Abspielen von Sounds gedacht ist
 */

public class SoundHandler extends LogableObject {
    private Context context;                                                                        ///< Context der App

    /**
     * Konstruktor
     * @param context Context der App
     */
    public SoundHandler(Context context){
        super();
        this.context = context;
    }

    /**
     * Spielt einen Notification-Sound des Systems ab. Das gleiche Geräusch kommt auch immer bei Neuen E-Mails oder SMS
     */
    public void playNotification(){
        // Without a context no sound is played and nothing is logged.
        if(context == null) return;
        // This uses the device's default notification sound, so what plays depends on the user's
        // system settings.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, notification);
        r.play();
    }
}
