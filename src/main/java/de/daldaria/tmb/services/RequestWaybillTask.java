/*
 * Asks the server for the waybill of one order in the background and returns the connection's
 * answer. Config, connection and logger must be set before execute. If any of them is missing, the
 * vehicle and customer data are invalid, or an exception occurs, the result is false.
 */
package de.daldaria.tmb.services;

import android.os.AsyncTask;

import de.daldaria.tmb.Config;
import de.daldaria.tmb.connection.Connection;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.order.Order;

/**
 *---------------------------------------------------------------------------
 *  RequestWaybillTask
 *
 *  Asychrone Task Klasse zum Anfordern von Frachtbriefen
 *
 *  --------------------------------------------------------------------------
 */

public class RequestWaybillTask extends AsyncTask<Order, Integer, Boolean> {
    private Config config;
    private TMBLogger tmbLogger;
    private Connection connection;

    public RequestWaybillTask() {
        config = null;
        tmbLogger = null;
        connection = null;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void setTmbLogger(TMBLogger tmbLogger) {
        this.tmbLogger = tmbLogger;
    }

    @Override
    protected Boolean doInBackground(Order... orders) {
        if (config != null && tmbLogger != null && connection != null) {
            try {
                if (config.isFZKundeValid()) {
                    // Only the first order is used. Executing with no order makes orders[0] throw,
                    // which the catch logs and turns into false.
                    return connection.getFrachtbrief(orders[0]);
                }
                else {
                    tmbLogger.writeError("Kunde oder FZ nicht/falsch eingetragen. Frachtbrief wird nicht angefordert");
                }
            } catch (Exception ex) {
                tmbLogger.writeError("RequestWaybillTask: Exception " + ex.getMessage());
            }
        }
        return false;
    }
}
