/*
 * Switches the app's display language and reads back the current one. changeLanguage sets the
 * default Locale and the activity's resource configuration, then recreates the activity so its
 * views reload with the new strings. getActLang maps the current configuration locale back to a
 * Language constant.
 */
package de.daldaria.tmb.language;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import de.daldaria.tmb.LogableObject;

import java.util.Locale;

public class LanguageHelper extends LogableObject {

    public void changeLanguage(Activity activity, Language lang) {
        logDebug("Umstellen der Sprache auf " + lang.name());
        Locale locale = new Locale(lang.getLang());
        // Changes the process-wide default Locale as well, which also affects locale-dependent
        // formatting elsewhere in the app.
        Locale.setDefault(locale);
        Configuration config = activity.getResources().getConfiguration();
        config.locale = locale;
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        refresh(activity);
    }

    private void refresh(Activity activity) {
        logDebug("Screen Refresh");
        activity.recreate();
    }

    public Language getActLang(Context context){
        logDebug("Auslesen der aktuellen Sprache");
        String locale = context.getResources().getConfiguration().locale.toString();
        // Keeps only the language part of the locale string, e.g. "de_DE" becomes "de", which is
        // then compared case-insensitively with each code.
        locale = locale.substring(0, 2);
        for (Language l : Language.values()) {
            if (l.getLang().equalsIgnoreCase(locale)) {
                logDebug("Aktuelle Sprache: " + l.name());
                return l;
            }
        }
        logDebug("Sprache nicht bekannt! return null");
        // Any language without a constant, e.g. "fr", yields null, so callers must handle it.
        return null;
    }
}
