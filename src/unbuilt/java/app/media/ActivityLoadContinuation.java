/*
 * Serves as the state object for re-entering EditorViewModel.loadAudioFromUri: h records the
 * result and sets the top bit of label, keeping the lower bits. It then calls loadAudioFromUri on
 * the stored activity with null and this object.
 */
package app.media;

import com.pellania.melrarel.EditorViewModel;

public final class ActivityLoadContinuation extends g8.c_2 {
   public Object result;
   public int label;
   public l8.m_2 caller;
   public final EditorViewModel activity;

   public ActivityLoadContinuation(EditorViewModel activity, e8.e_2 completion) {
      super(completion);
      this.activity = activity;
   }

   @Override
   public final Object h(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.activity.loadAudioFromUri(null, this);
   }
}
