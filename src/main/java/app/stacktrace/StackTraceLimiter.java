package app.stacktrace;

/**
 * Limits a stack trace to a fixed number of frames, keeping frames from its start and its end.
 */
public final class StackTraceLimiter implements StackTraceTrimmer {

  public final int maxDepth = 1024;

  public StackTraceLimiter() {}
  /**
   * Trims an array of {@code StackTraceElement} to the configured depth, keeping the first and
   * the last frames.
   *
   * @param stackTrace An array of {@code StackTraceElement}
   * @return An array of {@code StackTraceElement} of at most the configured depth
   */
  @Override
  public final StackTraceElement[] truncate(StackTraceElement[] stackTrace) {
    final int frameCount = stackTrace.length;

    // Traces at or under the limit come back as the same array, not a copy.
    if (frameCount <= maxDepth) {
      return stackTrace;
    }
    // With maxDepth 1024, base is 512: a 3000-frame trace keeps frames 0 to 511 and 2488 to 2999.
    final int base = maxDepth / 2;

    StackTraceElement[] newStack = new StackTraceElement[maxDepth];
    System.arraycopy(stackTrace, 0, newStack, 0, maxDepth - base);
    System.arraycopy(stackTrace, frameCount - base, newStack, maxDepth - base, base);

    return newStack;
  }

}
