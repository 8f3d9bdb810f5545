package de.daldaria.tmb.Helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import de.daldaria.tmb.LogableObject;

public class PermissionHelper extends LogableObject {

    private Context context;
    private ToastHelper toastHelper;

    public PermissionHelper() {
        context = null;
        toastHelper = new ToastHelper();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Prueft ob die uebergebenen Permissions vorhanden sind
     * @param permissions
     * @return true wenn alle vorhanden sind, sonst false
     */
    public boolean hasPermissions(String[] permissions)
    {
        boolean hasPermission;

        hasPermission = false;
        if(permissions != null && permissions.length > 0 && context != null)
        {
            hasPermission = true;
            for(String permission:permissions) {
                // Jede Berechtigung pruefen, damit fuer jede fehlende ein Toast erscheint
                hasPermission = hasPermission(permission) && hasPermission;
            }
        }

        return hasPermission;
    }

    /**
     * Prueft ob die uebergebene Permission vorhanden ist
     * @param permission
     * @return true wenn vorhanden, sonst false
     */
    public boolean hasPermission(String permission)
    {
        boolean hasPermission;

        hasPermission = false;
        if(permission != null && permission.isEmpty() == false && context != null)
        {
            logDebug("Prüfe Berehtigung " + permission);
            if(ActivityCompat.checkSelfPermission(context, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }

            if(hasPermission == false)
            {
                toastHelper.createShortTimeToast(context, "Berechtigung " + permission + " nicht vorhanden");
            }
        }

        return hasPermission;
    }

    /**
     * Fragt die uebergebenen Berechtigungen an
     * @param permissions
     * @param activity
     */
    public void requestPermissions(String[] permissions, Activity activity)
    {
        if(permissions != null && permissions.length > 0 && activity != null)
        {
            ActivityCompat.requestPermissions(activity, permissions,1);
        }
    }

    /**
     * Fragt die uebergebene Berechtigung an
     * @param permission
     * @param activity
     */
    public void requestPermission(String permission, Activity activity)
    {
        if(permission != null && permission.isEmpty() == false && activity != null)
        {
            String[] permissions = {permission};
            requestPermissions(permissions, activity);
        }
    }

    /**
     * Liefert alle benoetigten GPS-Berechtigungen
     * @return
     */
    public String[] getGPSPermissions()
    {
        String[] permissions;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            String[] ret = {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION};
            permissions = ret;
        }
        else
        {
            String[] ret = {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            permissions = ret;
        }

        return permissions;
    }
}
