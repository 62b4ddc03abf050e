// Stand-in for the background-fetch library's task config and its builder.
package com.transistorsoft.tsbackgroundfetch;

public class b_2 {
    final String taskId;
    final String jobService;
    final boolean periodic;
    final int minimumFetchInterval;
    final int requiredNetworkType;

    b_2(b_3 builder) {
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

    public static class b_3 {
        private String taskId;
        private String jobService;
        private boolean periodic;
        private int minimumFetchInterval;
        private int requiredNetworkType;

        public b_3 D(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public b_3 t(String jobService) {
            this.jobService = jobService;
            return this;
        }

        public b_3 s(boolean periodic) {
            this.periodic = periodic;
            return this;
        }

        /**
         * In minutes.
         */
        public b_3 u(int minimumFetchInterval) {
            this.minimumFetchInterval = minimumFetchInterval;
            return this;
        }

        /**
         * A JobInfo.NETWORK_TYPE_* value.
         */
        public b_3 w(int requiredNetworkType) {
            this.requiredNetworkType = requiredNetworkType;
            return this;
        }

        // The library's behaviour flags below don't change a JobScheduler job; they are taken
        // and left unused.
        public b_3 C(boolean flag) {
            return this;
        }

        public b_3 v(boolean flag) {
            return this;
        }

        public b_3 B(boolean flag) {
            return this;
        }

        public b_3 r(boolean flag) {
            return this;
        }

        public b_2 o() {
            return new b_2(this);
        }
    }
}
