package com.valvirio.vdk.base.service;

import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobServiceEngine;

/**
 * Forwards the system's job callbacks to the service. The return values reach the job scheduler
 * unchanged.
 */
class JobEngineAdapter extends JobServiceEngine {

    final BaseJobService jobService;

    /**
     * Constructs a new job engine based on {@code service}.
     *
     * @param service the interface to your service implementation
     */
    JobEngineAdapter(BaseJobService jobService, Service service) {
        // service and jobService are the same object when BaseJobService creates the adapter.
        super(service);
        this.jobService = jobService;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        return jobService.onStartJob(params);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return jobService.onStopJob(params);
    }
}
