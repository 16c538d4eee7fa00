package filters;

/** A filter whose gain goes from startValue at its start to endValue at its end. */
public abstract class ValuesFilter extends Filter {
   public float startValue;
   public float endValue;

   protected ValuesFilter(float startValue, float endValue, int start, int end) {
      super(start, end);
      this.startValue = startValue;
      this.endValue = endValue;
   }

   // The soundtrack editor's names for the two levels.
   public final float getStartLevel() { return startValue; }
   public final void setStartLevel(float level) { startValue = level; }
   public final float getEndLevel() { return endValue; }
   public final void setEndLevel(float level) { endValue = level; }

   @Override
   protected void setValues(float first, float second) {
      startValue = first;
      endValue = second;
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
