/*
 * Holds a clock and per-priority ScheduleValues and computes a delay from them; equality and
 * hashing both use the two fields.
 */
package unnamed;

import java.util.HashMap;

/**
 * Scheduling configuration: a clock and the delay values for each priority.
 */
public final class SchedulerConfig {
  public final TimeSource clock;

  public final HashMap values;

  public SchedulerConfig(TimeSource clock, HashMap values) {
    this.clock = clock;
    this.values = values;
  }

/**
 * Multiplies the base delay by 3^(i-1) and a factor max(1, ln 10000 / ln(max(2,base)*(i-1))). It
 * then raises the result to at least the time left until totalBackends and caps it at maxDelay.
 * Example: base 1000 and i 3 give a factor of 9.21/7.60≈1.21, so 9000*1.21≈10905. For i 1 the log
 * is taken of 0, the factor is 1, and the result starts from the base delay.
 */
public final long a(DeliveryPriority priority, long
			totalBackends, int i) {
		long delta = totalBackends - this.clock.getTime();

		ScheduleValues config = (ScheduleValues) this.values.get(priority);

		double d = Math.log(Math.max(2L, config.baseDelay) * (i - 1));
        long l=config.baseDelay;

		double a = Math.log(10000);

		double factor = Math.max(1, a / d);

		return Math.min(Math.max((long) (Math.pow((double) 3.0F, i - 1) * l * factor), delta), config.maxDelay);
	}

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SchedulerConfig) {
      SchedulerConfig that = (SchedulerConfig) o;
      return clock.equals(that.clock) && values.equals(that.values);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h = (clock.hashCode() ^ 1000003) * 1000003;
    return values.hashCode() ^ h;
  }

  @Override
  public final String toString() {
    return "SchedulerConfig{clock=" + clock + ", values=" + values + "}";
  }
}
