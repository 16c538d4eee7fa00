package filters;

import java.util.ArrayList;

/**
 * One effect on a range of the soundtrack, in samples [start, end). The soundtrack keeps them in
 * AudioTimeline.allFilters; the visible ones are sorted by start.
 * - trimStart/trimEnd (leftPad/rightPad): part of the range hidden at either side, by a selection
 *   or by a trim over it.
 * - overlappedBy (owner): the trim that covers this filter; children: the filters it covers.
 * - replacement (linked): the copy shown instead of this filter (while selected or partly trimmed);
 *   original (linkedTo): the filter a copy was made from.
 * Saved as one entry "kind,start,end,trimStart,trimEnd,overlappedById,replacementId,originalId[,a,b]",
 * ids being indexes in allFilters or -1; kind 0 ramp, 1 gain, 2 shape, 3 fade, 4 trim.
 */
public abstract class Filter implements Comparable<Filter> {
   public int id = -1;
   public int start;
   public int end;
   public int trimStart;
   public int trimEnd;
   public int markerPos = -1;
   /** For a trim: total length of the trims it covers. */
   public int overlapLength;
   public Filter overlappedBy;
   public Filter replacement;
   public Filter original;
   public ArrayList<Filter> children;
   public int overlappedById = -1;
   public int replacementId = -1;
   public int originalId = -1;

   protected Filter(int start, int end) {
      this.start = start;
      this.end = end;
   }

   // The soundtrack editor's names for the fields above.
   public final int getLeftPad() { return trimStart; }
   public final void setLeftPad(int leftPad) { trimStart = leftPad; }
   public final int getRightPad() { return trimEnd; }
   public final void setRightPad(int rightPad) { trimEnd = rightPad; }
   public final Filter getOwner() { return overlappedBy; }
   public final void setOwner(Filter owner) { overlappedBy = owner; }
   public final Filter getLinked() { return replacement; }
   public final void setLinked(Filter linked) { replacement = linked; }
   public final Filter getLinkedTo() { return original; }
   public final void setLinkedTo(Filter linkedTo) { original = linkedTo; }
   public final void addChild(Filter child) { addOverlapped(child); }
   public final Filter createCounterpart() { return copy(); }
   // EditorViewModel.saveState's names: index = id; parent, next and prev = overlappedBy,
   // replacement and original, with their indexes.
   public final int getIndex() { return id; }
   public final void setIndex(int index) { id = index; }
   public final Filter getParent() { return overlappedBy; }
   public final int getParentIndex() { return overlappedById; }
   public final void setParentIndex(int index) { overlappedById = index; }
   public final Filter getNext() { return replacement; }
   public final int getNextIndex() { return replacementId; }
   public final void setNextIndex(int index) { replacementId = index; }
   public final Filter getPrev() { return original; }
   public final int getPrevIndex() { return originalId; }
   public final void setPrevIndex(int index) { originalId = index; }

   /** The kind in the format above: 0 ramp, 1 gain, 2 shape, 3 fade, 4 trim. */
   public final int getKind() {
      return this instanceof RampFilter ? 0 : this instanceof GainFilter ? 1
            : this instanceof ShapeFilter ? 2 : this instanceof FadeFilter ? 3 : 4;
   }

   /**
    * Whether other covers this filter's whole range (TrimmerActionTask: a marked filter lying
    * within the trim that owns it).
    */
   public final boolean covers(Filter other) {
      return other.start <= start && end <= other.end;
   }

   /** The entry load reads, in the format above. */
   public String serialize() {
      int kind = getKind();
      String entry = kind + "," + start + "," + end + "," + trimStart + "," + trimEnd + "," + overlappedById + "," + replacementId + "," + originalId;
      if (this instanceof GainFilter) {
         entry += "," + ((GainFilter) this).value + "," + ((GainFilter) this).value;
      } else if (this instanceof ValuesFilter) {
         entry += "," + ((ValuesFilter) this).startValue + "," + ((ValuesFilter) this).endValue;
      }
      return entry;
   }

   /** 0 leaves the filter out of what is handed to the native code. */
   public int getState() {
      return 1;
   }

   /**
    * What SoundTrackLayout hands to Envolvente.updatePoints as the handle layout of the selected
    * filter: its kind (ramp 0 and shape 2 a handle at each end, gain 1 one in the middle, fade 3 the
    * held level in the middle and the edge level at the end).
    */
   public final int color() {
      return getKind();
   }

   /** A new filter of the same kind and values on the same range. */
   public abstract Filter copy();

   /** Scales the waveform columns [startX, endX) the way this filter scales the sound. */
   public void apply(int startX, int[] peaks, int endX) {
   }

   public final int length() {
      return end - start;
   }

   public final void setPads(int leftPad, int rightPad) {
      this.trimStart = leftPad;
      this.trimEnd = rightPad;
   }

   public final void addOverlapped(Filter child) {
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
      trimStart = Integer.parseInt(f[3]);
      trimEnd = Integer.parseInt(f[4]);
      overlappedById = Integer.parseInt(f[5]);
      replacementId = Integer.parseInt(f[6]);
      originalId = Integer.parseInt(f[7]);
      if (f.length > 9) {
         setValues(Float.parseFloat(f[8]), Float.parseFloat(f[9]));
      }
   }

   protected void setValues(float first, float second) {
   }

   @Override
   public int compareTo(Filter other) {
      return Integer.compare(start, other.start);
   }
}
