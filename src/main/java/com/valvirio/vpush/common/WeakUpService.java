/*
 * A JobService that does no work itself. Returning true from onStartJob keeps the job counted as
 * running, and returning false from onStopJob asks for no reschedule.
 */
package com.valvirio.vpush.common;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class WeakUpService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
