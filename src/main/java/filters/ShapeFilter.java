/*
 * Scales the waveform by a gain that follows an S-shaped curve between two levels.
 */
package filters;

/** Gain eased (smoothstep) from startValue to endValue (type 2). */
public class ShapeFilter extends ValuesFilter {
   public ShapeFilter(float startValue, float endValue, int start, int end) {
      super(startValue, endValue, start, end);
   }

   @Override
   public Filter copy() {
      return copyRangeTo(new ShapeFilter(startValue, endValue, start, end));
   }

   @Override
   protected float levelAt(float t) {
      // t*t*(3-2t) is 0 at t 0, 0.5 at t 0.5 and 1 at t 1, with zero slope at both ends, so the
      // level eases in and eases out.
      return startValue + (endValue - startValue) * t * t * (3.0F - 2.0F * t);
   }
}
