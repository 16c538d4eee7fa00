package filters;

/** Constant gain over the range (type 1). */
public class ConstantFilter extends Filter {
   public float level;

   public ConstantFilter(int start, int end, float level) {
      super(start, end);
      this.level = level;
   }

   @Override
   protected void setLevels(float first, float second) {
      level = first;
   }

   @Override
   public int color() {
      return 0xFF81C784;
   }

   @Override
   public Filter createCounterpart() {
      return copyRangeTo(new ConstantFilter(start, end, level));
   }

   @Override
   public void apply(int startX, int[] peaks, int endX) {
      for (int i = startX; i < endX; i++) {
         peaks[i] = (int) (peaks[i] * level);
      }
   }
}
