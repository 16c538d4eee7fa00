/*
 * Serves as the state object for re-entering UriHelper.resolveUriToFile: h records the value, sets
 * the top bit of label and calls that method again with null arguments and this object.
 */
package app.media;

public final class ActivityContinuation extends g8.c_2 {
   public Object value;
   public int label;
   public l8.m_2 result;
   public final UriHelper owner;

   public ActivityContinuation(UriHelper owner, e8.e_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object h(Object value) {
      this.value = value;
      this.label |= Integer.MIN_VALUE;
      return this.owner.resolveUriToFile(null, null, null, this);
   }
}
