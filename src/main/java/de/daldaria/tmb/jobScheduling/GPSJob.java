/*
 * Runs one GPS collection when the JobScheduler starts job ID 1, then books the next run itself,
 * so a chain of one-shot jobs stands in for a periodic one. The pending GPS job is cancelled
 * first, the Config is loaded, the GPS task is started through AsyncTaskHelper, and a toast is
 * shown if the Config enables it. The next run is then scheduled with the configured GPS interval.
 */
package de.daldaria.tmb.jobScheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import de.daldaria.tmb.Config;
import de.daldaria.tmb.Helper.AsyncTaskHelper;
import de.daldaria.tmb.Helper.ToastHelper;

public class GPSJob extends JobService{
    private Context context;
    private JobHelper jobHelper;
    private AsyncTaskHelper asyncTaskHelper;

    public GPSJob(){
        this.context= this;
        this.jobHelper = new JobHelper();
        this.asyncTaskHelper = new AsyncTaskHelper();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        jobHelper.CancelGPSJob(context);
        Config config = new Config(context);
        config.loadConfig(config);
        asyncTaskHelper.runTaskGPS(context);
        if(config.isShowGPSCollectHint()){
            ToastHelper toast = new ToastHelper();
            toast.createShortTimeToast(context, "GPS-Daten gesammelt");
        }
        int intervall = config.getIntervallGPS();
        jobHelper.ScheduleGPSJob(context, intervall);

        // Both calls mark the work as done now; needsReschedule is false because the next run was
        // already booked just above.
        jobFinished(params, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
