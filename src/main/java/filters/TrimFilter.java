package filters;

/** Cuts its range out of the soundtrack (type 4). */
public class TrimFilter extends Filter {
   public TrimFilter(int start, int end) {
      super(start, end);
   }

   @Override
   public Filter copy() {
      return copyRangeTo(new TrimFilter(start, end));
   }
}
