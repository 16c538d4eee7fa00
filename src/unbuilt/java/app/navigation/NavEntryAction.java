/*
 * Navigates to a destination and arguments fixed at construction, passing the received back stack
 * entry and an empty list. It also sets a shared flag so the caller can see the callback ran. The
 * entry supplies only the entry parameter, not the destination.
 */
package app.navigation;

import android.os.Bundle;

import base.Unit;
import checks.Preconditions;
import collections.EmptyListHolder;
import functions.BooleanCallback;
import lambdas.FlagHolder;
import lambdas.LambdaBase;

public final class NavEntryAction extends LambdaBase implements BooleanCallback {
   public final FlagHolder state;
   public final NavigationController navigator;
   public final NavDestination destination;
   public final Bundle args;

   public NavEntryAction(FlagHolder state, NavigationController navigator, NavDestination destination, Bundle args) {
      super(1);
      this.state = state;
      this.navigator = navigator;
      this.destination = destination;
      this.args = args;
   }

   @Override
   public final Object invoke(Object var1) {
      NavBackStackEntry entry = (NavBackStackEntry)var1;
      Preconditions.checkParameterNotNull(entry, "it");
      // The flag is set before navigate, so it stays true even if navigate throws.
      this.state.value = true;
      EmptyListHolder emptyList = EmptyListHolder.EMPTY;
      NavDestination destination = this.destination;
      Bundle args = this.args;
      this.navigator.navigate(destination, args, entry, emptyList);
      return Unit.INSTANCE;
   }
}
