/*
 * Holds mutable editor state. It starts with an empty selected list, an empty items list, a new
 * SubtitleStyle and fixed starting color and mode values.
 */
package app.media;

import java.util.ArrayList;

public final class EditorState {
   public final SubtitleStyle history;
   public int color;
   public int mode;
   public final ArrayList<ThumbnailFrame> items = new ArrayList<>();
   public final ArrayList<app.soundtrack.SubtitleData> selected;

   public EditorState() {
      new ArrayList();
      this.selected = new ArrayList();
      new ArrayList();
      this.history = new SubtitleStyle();
      this.color = -16768717;
      this.mode = 1;
   }
}
