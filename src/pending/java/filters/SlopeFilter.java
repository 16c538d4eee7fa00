package filters;

/** Gain ramp from startLevel to endLevel (type 0). */
public class SlopeFilter extends LevelsFilter {
   public SlopeFilter(float startLevel, float endLevel, int start, int end) {
      super(startLevel, endLevel, start, end);
   }

   @Override
   public int color() {
      return 0xFF4FC3F7;
   }

   @Override
   public Filter createCounterpart() {
      return copyRangeTo(new SlopeFilter(startLevel, endLevel, start, end));
   }

   @Override
   protected float levelAt(float t) {
      return startLevel + (endLevel - startLevel) * t;
   }
}
