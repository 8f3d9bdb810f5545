/*
 * Wraps Android's JobScheduler for the app's two jobs. It builds JobInfo requests keyed by the IDs
 * in Job, then schedules or cancels them, and it logs failures instead of throwing. GPSJob and
 * SyncDataJob call the public schedule and cancel methods during their own runs. Each run is
 * therefore a one-shot job whose successor gets a minimum latency equal to the configured interval
 * and a deadline about 5% later.
 */
package de.daldaria.tmb.jobScheduling;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import de.daldaria.tmb.LogableObject;

public class JobHelper extends LogableObject {

    /**
     * Books a one-shot job that may not start before delay milliseconds and must run by deadline
     * milliseconds; scheduling an ID that is already pending replaces that job.
     */
    private void ScheduleSingleJob(Context context, int jobid, long delay, long deadline, Class<?> serviceName){
        try {
            ComponentName serviceComponent = new ComponentName(context, serviceName);
            JobInfo.Builder builder = new JobInfo.Builder(jobid, serviceComponent);

            builder.setMinimumLatency(delay);
            builder.setOverrideDeadline(deadline);

            JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if(jobScheduler != null) {
                // schedule returns RESULT_SUCCESS or RESULT_FAILURE, and the outcome is only
                // logged, never returned.
                int result = jobScheduler.schedule(builder.build());
                if (result == JobScheduler.RESULT_FAILURE) {
                    logError("JobHelper: Job konnte nicht geplant werden!");
                } else {
                    logDebug("JobHelper: Job wurde geplant");
                }
            }else{
                logError("JobHelper: JobScheduler wurde nicht gefunden!");
            }

        }catch (Exception e){
            logError("JobHelper: Exception beim planen des Jobs " + "Exception " + e.getMessage());
        }
    }

    private void SchedulePeriodicallyJob(Context context, int jobid, long period, Class<?> serviceName){
        try {
            ComponentName serviceComponent = new ComponentName(context, serviceName);
            JobInfo.Builder builder = new JobInfo.Builder(jobid, serviceComponent);

            // Requests a repeat every period milliseconds, in place of the latency and deadline
            // used for one-shot jobs.
            builder.setPeriodic(period);

            JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if(jobScheduler != null) {
                int result = jobScheduler.schedule(builder.build());
                if (result == JobScheduler.RESULT_FAILURE) {
                    logError("JobHelper: Job konnte nicht geplant werden!");
                } else {
                    logDebug("JobHelper: Job wurde geplant");
                }
            }else{
                logError("JobHelper: JobScheduler wurde nicht gefunden!");
            }

        }catch (Exception e){
            logError("JobHelper: Exception beim planen des Jobs " + "Exception " + e.getMessage());
        }
    }

    private void CancelJob(Context context, int jobid){
        try {
            JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if(jobScheduler != null) {
                // Cancelling an ID with nothing pending has no effect, so the job classes can
                // cancel before rescheduling without checking first.
                jobScheduler.cancel(jobid);
            }else{
                logError("JobHelper: JobScheduler wurde nicht gefunden!");
            }
        }catch (Exception e){
            logError("JobHelper: Jobplanung konnte nicht storniert werden! Exception " + e.getMessage());
        }
    }


    public void ScheduleSyncDataJob(Context context, int delay){
        logDebug("JobHelper: Plane SyncDataJob");
        // Adds about 5% slack using integer division. A delay of 2000 gives 2000 + 20*5 = 2100, a
        // delay of 150 gives 155, and any delay under 100 gives a deadline equal to the delay.
        int deadline = delay + ((delay / 100) * 5);
        // A zero or negative interval schedules nothing, which ends the self-rescheduling chain.
        if(delay > 0) {
            ScheduleSingleJob(context, Job.SYNCDATA.getJobID(), delay, deadline, SyncDataJob.class);
        }
    }

    public void ScheduleGPSJob(Context context, int delay){
        logDebug("JobHelper: Plane GPSJob");
        int deadline = delay + ((delay / 100) * 5);
        if(delay > 0) {
            ScheduleSingleJob(context, Job.GPS.getJobID(), delay, deadline, GPSJob.class);
        }
    }

    public void CancelSyncDataJob(Context context){
        logDebug("JobHelper: Storniere SyncDataJob planung");
        CancelJob(context, Job.SYNCDATA.getJobID());
    }

    public void CancelGPSJob(Context context){
        logDebug("JobHelper: Storniere GPSJob planung");
        CancelJob(context, Job.GPS.getJobID());
    }

    public void CancelAllJobs(Context context){
        logDebug("JobHelper: Storniere die gesamte Jobplanung");
        // Iterates every Job constant, so a newly added constant is cancelled here too.
        for(Job job : Job.values()){
            CancelJob(context, job.getJobID());
        }
    }

}
