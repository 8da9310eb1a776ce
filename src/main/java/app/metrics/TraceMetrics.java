package app.metrics;

import com.google.firebase.perf.metrics.Trace;

import frames.FrameCounts;
import logging.AppLogger;

public final class TraceMetrics {

  public static final AppLogger logger = AppLogger.getInstance();

  /**
   * Puts each non-zero frame count into the trace as a metric.
   *
   * @param trace the trace instance to putMetric in
   * @param frameMetrics the total, slow and frozen frame counts
   */
  public static Trace putFrameMetrics(Trace trace, FrameCounts frameMetrics) {
    // Only positive counts are written; zero or negative counts add no metric to the trace.
    if (frameMetrics.totalFrames > 0) {
      trace.putMetric("_fr_tot", frameMetrics.totalFrames);
    }

    if (frameMetrics.slowFrames > 0) {
      trace.putMetric("_fr_slo", frameMetrics.slowFrames);
    }

    if (frameMetrics.frozenFrames > 0) {
      trace.putMetric("_fr_fzn", frameMetrics.frozenFrames);
    }

    AppLogger logger = TraceMetrics.logger;
    trace.getName();
    logger.debug();
    // Returns the same trace passed in, with any metrics added.
    return trace;
  }
}
