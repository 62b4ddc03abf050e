/*
 * Schedules work through the background-fetch library. Both scheduling methods start from one
 * common builder, which ties the task id to the headless job service and keeps the task after the
 * app is terminated. They then add either one-off or periodic settings. launchTask queues a single
 * run, scheduleUpdate a repeating fetch, and clearUpdate stops a task by its id.
 */
package com.weldenia.smartmixin.utils;

import android.app.job.JobInfo;
import android.content.Context;

import com.transistorsoft.rnbackgroundfetch.HeadlessTask;
import com.transistorsoft.tsbackgroundfetch.BackgroundFetch;
import com.transistorsoft.tsbackgroundfetch.BackgroundFetchConfig;

public class TaskManager {
    private static final String JOB_SERVICE_CLASS = HeadlessTask.class.getName();

    private static BackgroundFetchConfig.Builder buildCommonConfig(String jobId) {
        BackgroundFetchConfig.Builder builder = new BackgroundFetchConfig.Builder();
        builder.setTaskId(jobId);
        // false keeps the task scheduled after the app process is terminated.
        builder.setStopOnTerminate(false);
        builder.setJobService(JOB_SERVICE_CLASS);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        return builder;
    }

    /**
     * Starts from the common settings. Its NETWORK_TYPE_ANY replaces the common NETWORK_TYPE_NONE.
     */
    private static BackgroundFetchConfig.Builder buildPeriodicConfig(String jobId, Integer minimumFetchInterval) {
        BackgroundFetchConfig.Builder builder = buildCommonConfig(jobId);
        builder.setIsFetchTask(true);
        builder.setMinimumFetchInterval(minimumFetchInterval);
        builder.setPeriodic(true);
        // Asks the library to schedule this task again after a device reboot.
        builder.setStartOnBoot(true);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        return builder;
    }

    private static BackgroundFetchConfig.Builder buildSingleConfig(String jobId) {
        BackgroundFetchConfig.Builder builder = buildCommonConfig(jobId);
        builder.setIsFetchTask(false);
        builder.setPeriodic(false);
        // The one-off task is forced through AlarmManager. It keeps the NETWORK_TYPE_NONE
        // requirement from the common settings.
        builder.setForceAlarmManager(true);
        return builder;
    }

    public static void clearUpdate(Context context, String jobId) {
        BackgroundFetch adapter = getAdapter(context);
        adapter.stop(jobId);
    }

    private static BackgroundFetch getAdapter(Context context) {
        return BackgroundFetch.getInstance(context);
    }

    public static void launchTask(Context context, String jobId) {
        BackgroundFetch adapter = getAdapter(context);
        adapter.scheduleTask(buildSingleConfig(jobId).build());
    }

    public static void scheduleUpdate(Context context, String jobId, Integer minimumFetchInterval) {
        BackgroundFetch adapter = getAdapter(context);
        adapter.scheduleTask(buildPeriodicConfig(jobId, minimumFetchInterval).build());
    }
}
