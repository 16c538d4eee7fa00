package filters;

import java.util.ArrayList;

/**
 * One effect on a range of the soundtrack, in samples [start, end). The soundtrack keeps them in
 * AudioTimeline.allFilters; the visible ones are sorted by start.
 * - leftPad/rightPad: part of the range hidden at either side (by a selection or a trim over it).
 * - owner: the trim that covers this filter (it then moves and hides with it); children: the reverse.
 * - linked: the copy that replaces this filter (while selected or partly trimmed); linkedTo: the
 *   filter a copy was made from.
 * Saved as one entry "kind,start,end,leftPad,rightPad,ownerId,linkedId,linkedToId[,level,level]",
 * ids being indexes in allFilters or -1; kind 0 slope, 1 constant, 2 bezier, 3 fade, 4 trim.
 */
public abstract class Filter implements Comparable<Filter> {
   public int id = -1;
   public int start;
   public int end;
   public int leftPad;
   public int rightPad;
   public int markerPos = -1;
   /** For a trim: total length of the trims it covers. */
   public int overlapLength;
   public Filter owner;
   public Filter linked;
   public Filter linkedTo;
   public ArrayList<Filter> children;
   public int ownerId = -1;
   public int linkedId = -1;
   public int linkedToId = -1;

   protected Filter(int start, int end) {
      this.start = start;
      this.end = end;
   }

   /** 0 leaves the filter out of what is handed to the native code. */
   public int getState() {
      return 1;
   }

   /** Colour of the envelope handles while this filter is selected. */
   public abstract int color();

   /** A new filter of the same kind and values on the same range. */
   public abstract Filter createCounterpart();

   /** Scales the waveform columns [startX, endX) the way this filter scales the sound. */
   public void apply(int startX, int[] peaks, int endX) {
   }

   public final int length() {
      return end - start;
   }

   public final void setPads(int leftPad, int rightPad) {
      this.leftPad = leftPad;
      this.rightPad = rightPad;
   }

   public final void addChild(Filter child) {
      if (children == null) {
         children = new ArrayList<>();
      }
      children.add(child);
   }

   protected final <T extends Filter> T copyRangeTo(T copy) {
      copy.id = id;
      copy.markerPos = markerPos;
      return copy;
   }

   /** Reads an entry written in the format above; the links are resolved by AudioTimeline. */
   public void load(String entry) {
      String[] f = entry.split(",");
      start = Integer.parseInt(f[1]);
      end = Integer.parseInt(f[2]);
      leftPad = Integer.parseInt(f[3]);
      rightPad = Integer.parseInt(f[4]);
      ownerId = Integer.parseInt(f[5]);
      linkedId = Integer.parseInt(f[6]);
      linkedToId = Integer.parseInt(f[7]);
      if (f.length > 9) {
         setLevels(Float.parseFloat(f[8]), Float.parseFloat(f[9]));
      }
   }

   protected void setLevels(float first, float second) {
   }

   @Override
   public int compareTo(Filter other) {
      return Integer.compare(start, other.start);
   }
}
