/*
 * Lets a BaseService with a ViewModel act as a job service on API 26 and up by handing the system
 * a JobServiceEngine binder. onBind lazily creates a JobEngineAdapter that forwards start and stop
 * callbacks to the abstract onStartJob and onStopJob. finishJob reports completion through that
 * same engine.
 */
package com.valvirio.vdk.base.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobServiceEngine;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.valvirio.vdk.base.viewmodel.BaseServiceViewModel;

/**
 * 请务必在子类Override {@link #onStartJob(JobParameters)} 和 {@link #onStopJob(JobParameters)}
 */
@TargetApi(Build.VERSION_CODES.O)
public abstract class BaseJobService<ViewModel extends BaseServiceViewModel> extends BaseService<ViewModel> {

    public static final String BIND_PERMISSION = android.Manifest.permission.BIND_JOB_SERVICE;
    private JobServiceEngine jobEngine;

    public abstract boolean onStartJob(JobParameters params);

    public abstract boolean onStopJob(JobParameters params);

    @Override
    public final IBinder onBind(Intent intent) {
        if (jobEngine == null) {
            jobEngine= new JobEngineAdapter(this, this);
        }
        return jobEngine.getBinder();
    }

    /**
     * 结束Job
     * @param wantsReschedule 是否需要重新计划
     */
    public final void finishJob(JobParameters params, boolean wantsReschedule) {
        // onBind must have run first; before it, jobEngine is null.
        jobEngine.jobFinished(params, wantsReschedule);
    }
}
