// Stand-in for the background-fetch library's scheduler, done with Android's JobScheduler: a
// periodic task repeats every interval, a one-off task runs once and at once.
package com.transistorsoft.tsbackgroundfetch;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import java.util.concurrent.TimeUnit;

public class BackgroundFetch {
    private static BackgroundFetch sInstance;
    private final Context mContext;

    private BackgroundFetch(Context context) {
        mContext = context;
    }

    /**
     * The one scheduler of the process, that is of its application context.
     */
    public static synchronized BackgroundFetch getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != applicationContext) {
            sInstance = new BackgroundFetch(applicationContext);
        }
        return sInstance;
    }

    /**
     * Schedules the task, replacing any job of the same task id.
     */
    public void scheduleTask(BackgroundFetchConfig config) {
        JobInfo.Builder builder = new JobInfo.Builder(BackgroundFetchConfig.jobId(config.taskId),
                new ComponentName(mContext, config.jobService))
                .setRequiredNetworkType(config.requiredNetworkType);
        if (config.periodic) {
            builder.setPeriodic(TimeUnit.MINUTES.toMillis(config.minimumFetchInterval));
        } else {
            builder.setOverrideDeadline(0);
        }
        mContext.getSystemService(JobScheduler.class).schedule(builder.build());
    }

    public void stop(String taskId) {
        mContext.getSystemService(JobScheduler.class).cancel(BackgroundFetchConfig.jobId(taskId));
    }
}
