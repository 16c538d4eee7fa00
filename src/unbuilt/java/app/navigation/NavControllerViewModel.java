/*
 * Keeps j1_2 objects keyed by strings in insertion order. b() calls a() on each stored value, then
 * empties the map; toString lists the keys. FACTORY is a shared static instance.
 */
package app.navigation;

import androidx.lifecycle.f1_2;
import androidx.lifecycle.j1_2;

import checks.Preconditions;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class NavControllerViewModel extends f1_2 implements ViewModelStoreProvider {
   public static final androidx.fragment.app.u0_2 FACTORY = new androidx.fragment.app.u0_2(2);
   /**
    * Insertion order means toString lists keys in the order they were added.
    */
   public final LinkedHashMap stores = new LinkedHashMap();

   @Override
   public final void b() {
      Iterator values = this.stores.values().iterator();

      while(values.hasNext()) {
         ((j1_2)values.next()).a();
      }

      // Cleared only after the loop finishes, so the map is not changed while its iterator is in
      // use.
      this.stores.clear();
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("NavControllerViewModel{");
      // The identity hash in hex tells instances apart, giving output such as
      // "NavControllerViewModel{1b2c3d} ViewModelStores (a, b)".
      builder.append(Integer.toHexString(System.identityHashCode(this)));
      builder.append("} ViewModelStores (");
      Iterator keys = this.stores.keySet().iterator();

      while(keys.hasNext()) {
         builder.append((String)keys.next());
         if (keys.hasNext()) {
            builder.append(", ");
         }
      }

      builder.append(')');
      String text = builder.toString();
      Preconditions.checkExpressionNotNull(text, "sb.toString()");
      return text;
   }
}
