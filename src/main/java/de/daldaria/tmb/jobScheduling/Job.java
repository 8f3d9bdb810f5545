/*
 * Gives each scheduled job the fixed JobScheduler ID that JobHelper uses.
 */
package de.daldaria.tmb.jobScheduling;

public enum Job {
    SYNCDATA (0),
    GPS (1);

    private int jobID;

    Job(int id){
        this.jobID = id;
    }

    public int getJobID(){
        return  jobID;
    }
}
