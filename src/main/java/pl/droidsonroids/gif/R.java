package pl.droidsonroids.gif;

public final class R {
  // Attribute resource ids of the GIF views and the indices into those arrays
  public static final class styleable {
    public static final int[] GifTextureView = {
      2130903485, 2130903524
    };
    /**
     * Each index is a position in the array above, so reordering either needs both updated.
     */
    public static final int GifTextureView_gifSource = 0;
    public static final int GifTextureView_isOpaque = 1;
    public static final int[] GifView = {
      2130903452, 2130903655
    };
    public static final int GifView_freezesAnimation = 0;
    public static final int GifView_loopCount = 1;
  }
}
