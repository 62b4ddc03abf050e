package com.weldenia.smartmixin.utils;

import android.content.Context;

import com.transistorsoft.rnbackgroundfetch.HeadlessTask;
import com.transistorsoft.tsbackgroundfetch.a_2;
import com.transistorsoft.tsbackgroundfetch.b_2;

/**
 * Schedules background jobs that run through HeadlessTask. jobId names the job for later
 * scheduling or clearing.
 */
public class TaskManager {
    private static final String JOB_SERVICE_CLASS = HeadlessTask.class.getName();

    private static b_2.b_3 buildCommonConfig(String jobId) {
        b_2.b_3 builder = new b_2.b_3();
        builder.D(jobId);
        builder.C(false);
        builder.t(JOB_SERVICE_CLASS);
        builder.w(0);
        return builder;
    }

    /**
     * Starts from the common settings. Its w(1) call comes after the common w(0).
     */
    private static b_2.b_3 buildPeriodicConfig(String jobId, Integer minimumFetchInterval) {
        b_2.b_3 builder = buildCommonConfig(jobId);
        builder.s(true);
        builder.u(minimumFetchInterval);
        builder.v(true);
        builder.B(true);
        builder.w(1);
        return builder;
    }

    /**
     * Uses the same builder type as the periodic config, with no interval set.
     */
    private static b_2.b_3 buildSingleConfig(String jobId) {
        b_2.b_3  builder = buildCommonConfig(jobId);
        builder.s(false);
        builder.v(false);
        builder.r(true);
        return builder;
    }

    public static void clearUpdate(Context context, String jobId) {
        a_2 adapter = getAdapter(context);
        adapter.t(jobId);
    }

    private static a_2 getAdapter(Context context) {
        return a_2.i(context);
    }

    public static void launchTask(Context context, String jobId) {
        a_2 adapter = getAdapter(context);
        adapter.q(buildSingleConfig(jobId).o());
    }

    /**
     * minimumFetchInterval is passed through without checks.
     */
    public static void scheduleUpdate(Context context, String jobId, Integer minimumFetchInterval) {
        a_2 adapter = getAdapter(context);
        adapter.q(buildPeriodicConfig(jobId, minimumFetchInterval).o());
    }
}
