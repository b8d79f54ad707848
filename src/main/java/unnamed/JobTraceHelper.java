/*
 * Static helper that sets a trace tag on a JobInfo builder.
 */
package unnamed;

import android.app.job.JobInfo;

public abstract class JobTraceHelper {
    public static void applyTraceTag(JobInfo.Builder builder, String traceTag) {
        builder.setTraceTag(traceTag);
    }
}
