/*
 * Callback that EventSynced invokes after a sync with its outcome.
 */
package de.daldaria.tmb.Eventhandling;

import java.util.Date;

public interface IEventSynced {
    void onAfterSync(boolean isDownloaded, boolean isSynced, Date lastSync);
}
