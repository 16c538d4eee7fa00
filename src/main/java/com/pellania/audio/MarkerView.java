package com.pellania.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.audio.playback.MarkerListener;

/** Start or end marker handle over the waveform (sound_track layout); placed by SoundTrackLayout.layoutMarkers. */
public final class MarkerView extends View {
   public MarkerListener listener;

   public MarkerView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public final void setListener(MarkerListener listener) {
      this.listener = listener;
   }

   /** Width given by the layout params, known before the first layout pass. */
   public final int getParamWidth() {
      return getLayoutParams().width;
   }
}
