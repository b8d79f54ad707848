/*
 * Immutable value tying a crash report to its session id and report file, compared and hashed over
 * all three fields.
 */
package unnamed;

import java.io.File;

public final class ReportWithSessionId {
    public final CrashReport report;
    public final String sessionId;
    public final File reportFile;

    public ReportWithSessionId(CrashReport report, String sessionId, File reportFile) {
        this.report = report;
        // A null sessionId is rejected; if fail returns, throw null still stops construction with
        // a NullPointerException.
        if (sessionId == null) {
            Checks.fail("Null sessionId");
            throw null;
        }
        this.sessionId = sessionId;
        this.reportFile = reportFile;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ReportWithSessionId) {
            ReportWithSessionId other = (ReportWithSessionId) obj;
            if (this.report.equals(other.report) && this.sessionId.equals(other.sessionId) && this.reportFile.equals(other.reportFile)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the report, sessionId and reportFile hashes in that order, xoring and multiplying
        // by 1000003 at each step.
        return ((((this.report.hashCode() ^ 1000003) * 1000003) ^ this.sessionId.hashCode()) * 1000003) ^ this.reportFile.hashCode();
    }

    @Override
    public final String toString() {
        // The text labels the class CrashlyticsReportWithSessionId.
        return "CrashlyticsReportWithSessionId{report=" + this.report + ", sessionId=" + this.sessionId + ", reportFile=" + this.reportFile + "}";
    }
}
