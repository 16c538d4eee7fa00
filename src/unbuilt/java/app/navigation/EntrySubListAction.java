/*
 * Navigates each back stack entry with the run of entries that leads up to it. Each call sets the
 * shared flag, slices entries from the stored index through this entry, moves the index past the
 * entry, and navigates with the stored arguments. An entry not in the list gets an empty slice and
 * leaves the index unchanged.
 */
package app.navigation;

import android.os.Bundle;

import base.Unit;
import checks.Preconditions;
import collections.EmptyListHolder;
import functions.BooleanCallback;
import lambdas.FlagHolder;
import lambdas.LambdaBase;
import lambdas.ResultHolder;

import java.util.ArrayList;
import java.util.List;

public final class EntrySubListAction extends LambdaBase implements BooleanCallback {
   public final FlagHolder state;
   public final List entries;
   public final ResultHolder index;
   public final NavigationController navigator;
   public final Bundle args;

   public EntrySubListAction(FlagHolder state, ArrayList entries, ResultHolder index, NavigationController navigator, Bundle args) {
      super(1);
      this.state = state;
      this.entries = entries;
      this.index = index;
      this.navigator = navigator;
      this.args = args;
   }

   @Override
   public final Object invoke(Object var1) {
      NavBackStackEntry entry = (NavBackStackEntry)var1;
      Preconditions.checkParameterNotNull(entry, "entry");
      this.state.value = true;
      List entries = this.entries;
      int entryIndex = entries.indexOf(entry);
      List subList;
      // With index 0 and the entry at position 2, the slice holds entries 0 to 2 and the index
      // becomes 3. Entries must arrive in list order, because subList throws
      // IllegalArgumentException when start exceeds end.
      if (entryIndex != -1) {
         ResultHolder index = this.index;
         int start = index.value;
         int end = entryIndex + 1;
         // subList returns a view backed by entries, so later structural changes to entries
         // invalidate it.
         subList = entries.subList(start, end);
         index.value = end;
      } else {
         subList = EmptyListHolder.EMPTY;
      }

      NavDestination destination = entry.destination;
      Bundle args = this.args;
      this.navigator.navigate(destination, args, entry, subList);
      return Unit.INSTANCE;
   }
}
