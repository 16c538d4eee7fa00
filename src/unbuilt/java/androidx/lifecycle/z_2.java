/*
 * Pairs a lifecycle observer with a p_2 state. The constructor turns the observer into a single
 * w_2 adapter, and a(owner, event) calls that adapter while keeping the stored state in step with
 * the event's target state.
 */
package androidx.lifecycle;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;

import checks.Preconditions;

public final class z_2 {
   public final w_2 b;
   public p_2 a;

   public z_2(x_2 observer, p_2 a) {
      w_2 adapter;
      resolve: {
         Preconditions.checkNotNull(observer);
         HashMap callbackCache = c0_2.a;
         // An observer implementing both interfaces is wrapped once in both roles; one
         // implementing only f_2 gets null as its second role.
         boolean isEventObserver = observer instanceof w_2;
         boolean isDefaultObserver = observer instanceof f_2;
         if (isEventObserver && isDefaultObserver) {
            adapter = new DefaultLifecycleObserverAdapter((f_2)observer, (w_2)observer);
         } else if (isDefaultObserver) {
            adapter = new DefaultLifecycleObserverAdapter((f_2)observer, (w_2)null);
         } else {
            if (isEventObserver) {
               adapter = (w_2)observer;
               break resolve;
            }

            Class observerClass = observer.getClass();
            // Other observers are classified by c0_2.b on their class, and any result other than 2
            // falls back to the reflective adapter.
            if (c0_2.b(observerClass) == 2) {
               Object cached = c0_2.b.get(observerClass);
               Preconditions.checkNotNull(cached);
               List constructors = (List)cached;
               if (constructors.size() == 1) {
                  c0_2.a((Constructor)constructors.get(0), observer);
                  throw null;
               }

               int count = constructors.size();
               j_2[] adapters = new j_2[count];
               if (count > 0) {
                  c0_2.a((Constructor)constructors.get(0), observer);
                  throw null;
               }

               adapter = new CompositeGeneratedAdaptersObserver(adapters);
               break resolve;
            }

            adapter = new ReflectiveGenericLifecycleObserver(observer);
         }
      }

      this.b = adapter;
      this.a = a;
   }

   public final void a(y_2 owner, o_2 event) {
      p_2 newState = event.b();
      p_2 current = this.a;
      // During dispatch the state is the lower of current and target. If current orders after
      // newState, it drops to newState first; otherwise it stays. After the adapter returns, it
      // becomes newState in both cases.
      if (newState.compareTo(current) < 0) {
         current = newState;
      }

      this.a = current;
      this.b.a(owner, event);
      this.a = newState;
   }
}
