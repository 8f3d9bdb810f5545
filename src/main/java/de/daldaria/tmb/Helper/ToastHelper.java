package de.daldaria.tmb.Helper;

import android.content.Context;
import android.widget.Toast;

import de.daldaria.tmb.LogableObject;

public class ToastHelper extends LogableObject {

    /**
     * Erstellt einen kurz angezeigten Toast
     * @param context
     * @param message
     */
    public void createShortTimeToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Erstellt einen lang angezeigten Toast
     * @param context
     * @param message
     */
    public void createLongTimeToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

}
