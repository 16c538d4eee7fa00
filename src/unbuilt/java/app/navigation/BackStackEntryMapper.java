/*
 * Maps a back stack entry through a navigator. It asks the navigator to navigate to the entry's
 * destination with the entry's arguments and stored extras. The result is null when the entry has
 * no destination or the navigator returns null, and the same entry when the navigator returns the
 * same destination. Otherwise it is a new entry created from the navigator's state for the
 * returned destination, with merged arguments.
 */
package app.navigation;

import android.os.Bundle;

import checks.Preconditions;
import functions.BooleanCallback;
import lambdas.LambdaBase;

public final class BackStackEntryMapper extends LambdaBase implements BooleanCallback {
   public final Navigator navigator;
   public final PlayerDialogListener extras;

   public BackStackEntryMapper(Navigator navigator, PlayerDialogListener extras) {
      super(1);
      this.navigator = navigator;
      this.extras = extras;
   }

   @Override
   public final Object invoke(Object var1) {
      NavBackStackEntry entry = (NavBackStackEntry) var1;
      Preconditions.checkParameterNotNull(entry, "backStackEntry");
      NavDestination destination = entry.destination;
      if (!(destination instanceof NavDestination)) {
         destination = null;
      }

      NavBackStackEntry result = null;
      if (destination != null) {
         PlayerDialogListener extras = this.extras;
         Navigator navigator = this.navigator;
         Bundle arguments = entry.arguments;
         NavDestination newDestination = navigator.navigate(destination, arguments, extras);
         if (newDestination == null) {
            entry = null;
         } else if (!Preconditions.areEqual(newDestination, destination)) {
            // The new entry takes arguments merged through newDestination, not the original bundle
            // alone.
            entry = navigator.getState().createBackStackEntry(newDestination, newDestination.mergeArguments(arguments));
         }

         result = entry;
      }

      return result;
   }
}
