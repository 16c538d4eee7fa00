/*
 * Tests whether a navigation destination's id is absent from the controller's backStackMap and
 * returns the answer boxed as a Boolean. Every type value runs the same check.
 */
package app.navigation;

import checks.Preconditions;
import functions.BooleanCallback;
import lambdas.LambdaBase;

public final class DestinationFilter extends LambdaBase implements BooleanCallback {
   public final int type;
   public final NavigationController graph;

   public DestinationFilter(NavigationController graph, int type) {
      super(1);
      this.type = type;
      this.graph = graph;
   }

   public final Boolean isNotInGraph(NavDestination destination) {
      switch (this.type) {
         case 0: {
            Preconditions.checkParameterNotNull(destination, "destination");
            // checkParameterNotNull throws on a null destination before its id is read, so callers
            // must pass non-null destinations.
            return !this.graph.backStackMap.containsKey(destination.id);
         }
         default: {
            Preconditions.checkParameterNotNull(destination, "destination");
            return !this.graph.backStackMap.containsKey(destination.id);
         }
      }
   }

   @Override
   public final Object invoke(Object var1) {
      switch (this.type) {
         case 0:
            return this.isNotInGraph((NavDestination) var1);
         default:
            return this.isNotInGraph((NavDestination) var1);
      }
   }
}
