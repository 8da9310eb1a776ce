/*
 * Stores a count over a duration in a given unit and turns it into a rate per second.
 */
package app.metrics;

import java.util.concurrent.TimeUnit;

public final class Throughput {
 
  public long count;

  public long duration;

  public TimeUnit unit;

  public Throughput(long count, long duration, TimeUnit unit) {
    this.count = count;
    this.duration = duration;
    this.unit = unit;
  }

  /** Returns the count per second of the duration. */
  public final double perSecond() {
    double duration;
    switch (this.unit) {
      case NANOSECONDS:
        // Sub-second units scale the count per unit by units per second, e.g. 500 over 250 ms is 2
        // per ms times 1000, giving 2000.
        duration = ((double) this.count / this.duration) * TimeUnit.SECONDS.toNanos(1);
        break;
      case MICROSECONDS:
        duration = ((double) this.count / this.duration) * TimeUnit.SECONDS.toMicros(1);
        break;
      case MILLISECONDS:
        duration = ((double) this.count / this.duration) * TimeUnit.SECONDS.toMillis(1);
        break;
      default:
        // Seconds and coarser units convert the duration to seconds first, e.g. 240 over 2 minutes
        // is 240 / 120 = 2; a zero duration gives infinity or NaN, not an exception.
        duration = ((double) this.count / this.unit.toSeconds(this.duration));
        break;
    }
    return duration;
  }
}
