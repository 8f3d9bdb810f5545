package de.daldaria.tmb.Eventhandling;

import java.util.Date;

public interface IEventSynced {
    void onAfterSync(boolean isSuccess, boolean isLimitedSync, Date lastSync);
}
