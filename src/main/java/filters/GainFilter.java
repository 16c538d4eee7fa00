/*
 * Multiplies every waveform column in its range by one fixed gain factor.
 */
package filters;

/** Constant gain over the range (type 1). */
public class GainFilter extends Filter {
   public float value;

   public GainFilter(int start, int end, float value) {
      super(start, end);
      this.value = value;
   }

   // The soundtrack editor's name for the gain.
   public final float getLevel() { return value; }
   public final void setLevel(float level) { value = level; }

   @Override
   protected void setValues(float first, float second) {
      // Only the first loaded value is used; serialize writes the gain twice, so both values are
      // equal.
      value = first;
   }

   @Override
   public Filter copy() {
      return copyRangeTo(new GainFilter(start, end, value));
   }

   @Override
   public void apply(int startX, int[] peaks, int endX) {
      for (int i = startX; i < endX; i++) {
         // The cast truncates: with value 0.5, a peak of 7 becomes 3.
         peaks[i] = (int) (peaks[i] * value);
      }
   }
}
