/*
 * Serves as the state object for re-entering the static EditorViewModel.addImagePaths: h records
 * the result and sets the top bit of label, keeping the lower bits. It then calls addImagePaths
 * with the stored activity, null and this object.
 */
package app.media;

import com.pellania.melrarel.EditorViewModel;

public final class ActivityMenuContinuation extends g8.c_2 {
   public Object result;
   public int label;
   public EditorViewModel continuationActivity;
   public final EditorViewModel activity;

   public ActivityMenuContinuation(EditorViewModel activity, e8.e_2 completion) {
      super(completion);
      this.activity = activity;
   }

   @Override
   public final Object h(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return EditorViewModel.addImagePaths(this.activity, null, this);
   }
}
