/*
 * Pops a given back stack entry from the controller, forwarding the saveState choice and the entry
 * deque fixed at construction. It first sets two shared flags so that the code holding them can
 * see that a pop happened.
 */
package app.navigation;

import base.Unit;
import checks.Preconditions;
import collections.EntryDeque;
import functions.BooleanCallback;
import lambdas.FlagHolder;
import lambdas.LambdaBase;

public final class NavPopEntryAction extends LambdaBase implements BooleanCallback {
   public final FlagHolder firstState;
   public final FlagHolder secondState;
   public final NavigationController navigator;
   public final boolean saveState;
   public final EntryDeque options;

   public NavPopEntryAction(FlagHolder firstState, FlagHolder secondState, NavigationController navigator, boolean saveState, EntryDeque options) {
      super(1);
      this.firstState = firstState;
      this.secondState = secondState;
      this.navigator = navigator;
      this.saveState = saveState;
      this.options = options;
   }

   @Override
   public final Object invoke(Object var1) {
      NavBackStackEntry entry = (NavBackStackEntry)var1;
      Preconditions.checkParameterNotNull(entry, "entry");
      // Both flags are set before the pop, so they read true even if popEntryFromBackStack throws.
      this.firstState.value = true;
      this.secondState.value = true;
      boolean saveState = this.saveState;
      EntryDeque options = this.options;
      this.navigator.popEntryFromBackStack(entry, saveState, options);
      return Unit.INSTANCE;
   }
}
