/*
 * Holds the shared log tag that Logger3 builds for constraint tracking.
 */
package unnamed;

public abstract class ConstraintTrackerConstants {
	public static final String TAG = Logger3.tag("ConstraintTracker");
}
