// Stand-in for the maker's library (com.amber.lib): paces the steps of a long task so that its
// progress can be shown.
package com.amber.lib.systemcleaner.time;

public abstract class TimeController {

    /** Milliseconds to wait before each step of a task of {@code total} steps. */
    public abstract long getStepDelay(int total);

    /**
     * Up to {@code maxSteps} steps, each takes {@code stepTime}; a longer task is spread over
     * {@code totalTime} in all.
     */
    public static class MoreTimeController extends TimeController {
        private final int maxSteps;
        private final long stepTime;
        private final long totalTime;

        public MoreTimeController(int maxSteps, long stepTime, long totalTime) {
            this.maxSteps = maxSteps;
            this.stepTime = stepTime;
            this.totalTime = totalTime;
        }

        @Override
        public long getStepDelay(int total) {
            return total <= maxSteps ? stepTime : totalTime / total;
        }
    }
}
