/*
 * Runs one data sync when the JobScheduler starts job ID 0, then books the next run itself with
 * the configured connection interval. The pending sync job is cancelled first, the Config is
 * loaded, the sync task is started through AsyncTaskHelper, and an optional toast is shown before
 * rescheduling. An interval of zero or less stops further runs.
 */
package de.daldaria.tmb.jobScheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import de.daldaria.tmb.Config;
import de.daldaria.tmb.Helper.AsyncTaskHelper;
import de.daldaria.tmb.Helper.ToastHelper;

public class SyncDataJob extends JobService{
    private Context context;
    private JobHelper jobHelper;
    private AsyncTaskHelper asyncTaskHelper;

    public SyncDataJob(){
        this.context= this;
        this.jobHelper = new JobHelper();
        this.asyncTaskHelper = new AsyncTaskHelper();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Cancelling first leaves the schedule made below as the only pending sync job.
        jobHelper.CancelSyncDataJob(context);
        Config config = new Config(context);
        config.loadConfig(config);
        asyncTaskHelper.runTaskSync(context, false);
        if(config.isShowSyncHint()){
            ToastHelper toast = new ToastHelper();
            toast.createShortTimeToast(context, "Daten synchronisiert");
        }
        int intervall = config.getIntervallConnection();
        jobHelper.ScheduleSyncDataJob(context, intervall);
        // needsReschedule is false because the next run was already booked explicitly.
        jobFinished(params, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
