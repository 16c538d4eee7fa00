package filters;

/** Gain eased (smoothstep) from startLevel to endLevel (type 2). */
public class BezierFilter extends LevelsFilter {
   public BezierFilter(float startLevel, float endLevel, int start, int end) {
      super(startLevel, endLevel, start, end);
   }

   @Override
   public int color() {
      return 0xFFBA68C8;
   }

   @Override
   public Filter createCounterpart() {
      return copyRangeTo(new BezierFilter(startLevel, endLevel, start, end));
   }

   @Override
   protected float levelAt(float t) {
      return startLevel + (endLevel - startLevel) * t * t * (3.0F - 2.0F * t);
   }
}
