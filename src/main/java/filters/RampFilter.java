/*
 * Scales the waveform by a gain that changes linearly from startValue to endValue across the
 * range.
 */
package filters;

/** Linear gain ramp from startValue to endValue (type 0). */
public class RampFilter extends ValuesFilter {
   public RampFilter(float startValue, float endValue, int start, int end) {
      super(startValue, endValue, start, end);
   }

   @Override
   public Filter copy() {
      return copyRangeTo(new RampFilter(startValue, endValue, start, end));
   }

   @Override
   protected float levelAt(float t) {
      // With levels 0 and 2, t of 0.5 gives 1.
      return startValue + (endValue - startValue) * t;
   }
}
