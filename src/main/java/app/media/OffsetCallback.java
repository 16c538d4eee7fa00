package app.media;

/** Told the new scroll offset (pixels) of the soundtrack, so other timelines can follow it. */
public interface OffsetCallback extends app.soundtrack.MasterTrackListener {
   void onOffsetChanged(int offset);
}
