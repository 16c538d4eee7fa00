package filters;

/**
 * Fade in from endValue to startValue over fadeIn samples, hold startValue, then fade out to
 * endValue over the last fadeOut samples (type 3).
 */
public class FadeFilter extends ValuesFilter {
   public int fadeIn;
   public int fadeOut;

   public FadeFilter(float startValue, float endValue, int start, int end) {
      super(startValue, endValue, start, end);
      this.fadeIn = (end - start) / 4;
      this.fadeOut = this.fadeIn;
   }

   // The soundtrack editor sets both fades together.
   public final int getFadeLength() { return fadeIn; }
   public final void setFadeLength(int fadeLength) { fadeIn = fadeLength; fadeOut = fadeLength; }

   @Override
   public Filter copy() {
      FadeFilter copy = copyRangeTo(new FadeFilter(startValue, endValue, start, end));
      copy.fadeIn = fadeIn;
      copy.fadeOut = fadeOut;
      return copy;
   }

   @Override
   protected float levelAt(float t) {
      return startValue;
   }
}
