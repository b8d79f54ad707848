/*
 * Run status with three values: not run, cancelled or started.
 */
package unnamed;

public enum RunState {
   NOT_RUN,
   CANCELLED,
   STARTED;
}
