package filters;

/**
 * Fade in from endLevel to startLevel over fadeLength samples, hold startLevel, then fade out to
 * endLevel over the last fadeLength samples (type 3).
 */
public class FadeFilter extends LevelsFilter {
   public int fadeLength;

   public FadeFilter(float startLevel, float endLevel, int start, int end) {
      super(startLevel, endLevel, start, end);
      this.fadeLength = (end - start) / 4;
   }

   @Override
   public int color() {
      return 0xFFFFB74D;
   }

   @Override
   public Filter createCounterpart() {
      FadeFilter copy = copyRangeTo(new FadeFilter(startLevel, endLevel, start, end));
      copy.fadeLength = fadeLength;
      return copy;
   }

   @Override
   protected float levelAt(float t) {
      return startLevel;
   }
}
