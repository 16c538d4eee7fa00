package filters;

/** A filter whose gain goes from startLevel at its start to endLevel at its end. */
public abstract class LevelsFilter extends Filter {
   public float startLevel;
   public float endLevel;

   protected LevelsFilter(float startLevel, float endLevel, int start, int end) {
      super(start, end);
      this.startLevel = startLevel;
      this.endLevel = endLevel;
   }

   @Override
   protected void setLevels(float first, float second) {
      startLevel = first;
      endLevel = second;
   }

   /** Level at the fraction t (0..1) of the range. */
   protected abstract float levelAt(float t);

   @Override
   public void apply(int startX, int[] peaks, int endX) {
      int width = endX - startX;
      for (int i = startX; i < endX; i++) {
         peaks[i] = (int) (peaks[i] * levelAt(width > 0 ? (i - startX) / (float) width : 0.0F));
      }
   }
}
