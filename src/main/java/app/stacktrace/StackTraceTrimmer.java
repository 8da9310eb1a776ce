package app.stacktrace;

/**
 * Shortens a stack trace that is too deep to keep whole.
 */
public interface StackTraceTrimmer {

  /**
   * Returns the given stack trace, or a shorter array made from its frames.
   *
   * @param stackTrace An array of {@code StackTraceElement}
   * @return An array of {@code StackTraceElement}
   */
  StackTraceElement[] truncate(StackTraceElement[] stackTrace);
}
