/*
 * Single shared instance that keeps the registered IEventSynced listeners and passes each
 * after-sync result to all of them in registration order.
 */
package de.daldaria.tmb.Eventhandling;

import java.util.ArrayList;
import java.util.Date;

public class EventSynced {
    private static final EventSynced ourInstance = new EventSynced();
    private ArrayList<IEventSynced> syncListeners;

    public static EventSynced getInstance() {
        return ourInstance;
    }

    private EventSynced() {
        syncListeners = new ArrayList<>();
    }

    public void register(IEventSynced e)
    {
        // Duplicate registrations are ignored, so a listener is called once per notification.
        if(!syncListeners.contains(e))
        {
            syncListeners.add(e);
        }
    }

    public void unRegister(IEventSynced e)
    {
        syncListeners.remove(e);
    }

    public void notifiyListeners(boolean isDownloaded, boolean isSynced, Date lastSync)
    {
        for(IEventSynced e: syncListeners) {
            // Each listener's exception is caught and printed, so later listeners still run.
            try {
                e.onAfterSync(isDownloaded, isSynced, lastSync);
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }
    }
}
