// Stand-in for the background-fetch library's task config and its builder.
package com.transistorsoft.tsbackgroundfetch;

/**
 * Collects a task's settings through the chainable Builder into final package-private fields that
 * BackgroundFetch reads when scheduling; equal task ids share one hash code, so they map to one
 * JobScheduler job.
 */
public class BackgroundFetchConfig {
    final String taskId;
    final String jobService;
    final boolean periodic;
    final int minimumFetchInterval;
    final int requiredNetworkType;

    BackgroundFetchConfig(Builder builder) {
        taskId = builder.taskId;
        jobService = builder.jobService;
        periodic = builder.periodic;
        minimumFetchInterval = builder.minimumFetchInterval;
        requiredNetworkType = builder.requiredNetworkType;
    }

    /**
     * The JobScheduler job id of a task.
     */
    static int jobId(String taskId) {
        return taskId.hashCode();
    }

    public static class Builder {
        private String taskId;
        private String jobService;
        private boolean periodic;
        private int minimumFetchInterval;
        private int requiredNetworkType;

        public Builder setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setJobService(String jobService) {
            this.jobService = jobService;
            return this;
        }

        public Builder setPeriodic(boolean periodic) {
            this.periodic = periodic;
            return this;
        }

        /**
         * In minutes.
         */
        public Builder setMinimumFetchInterval(int minimumFetchInterval) {
            this.minimumFetchInterval = minimumFetchInterval;
            return this;
        }

        /**
         * A JobInfo.NETWORK_TYPE_* value.
         */
        public Builder setRequiredNetworkType(int requiredNetworkType) {
            this.requiredNetworkType = requiredNetworkType;
            return this;
        }

        // The library's behaviour flags below don't change a JobScheduler job; they are taken
        // and left unused.
        public Builder setStopOnTerminate(boolean stopOnTerminate) {
            return this;
        }

        public Builder setIsFetchTask(boolean isFetchTask) {
            return this;
        }

        public Builder setStartOnBoot(boolean startOnBoot) {
            return this;
        }

        public Builder setForceAlarmManager(boolean forceAlarmManager) {
            return this;
        }

        public BackgroundFetchConfig build() {
            return new BackgroundFetchConfig(this);
        }
    }
}
