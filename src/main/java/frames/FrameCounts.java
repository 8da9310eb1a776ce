package frames;

/**
 * The total, slow and frozen frame counts of a screen or trace.
 */
public final class FrameCounts {

  public final int totalFrames;

  public final int slowFrames;

  public final int frozenFrames;

  public FrameCounts(int totalFrames, int slowFrames, int frozenFrames) {
    this.totalFrames = totalFrames;
    this.slowFrames = slowFrames;
    this.frozenFrames = frozenFrames;
  }
}
