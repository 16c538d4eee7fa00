/*
 * Keeps saved-state values under string keys and turns them into a Bundle. Plain values sit in a,
 * while b maps keys to StateProviders that are asked for fresh state at save time. The static
 * a(handle) checks each fresh value against the types in f. It routes the value to a j0_2 in c
 * under the same key, or else stores it in a, and also pushes it to any MutableValue in d. It then
 * flattens a into two parallel lists.
 */
package androidx.lifecycle;

import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import bundles.Results;
import checks.Preconditions;
import collections.CollectionUtils;
import core.KeyValuePair;
import flow.MutableValue;
import state.StateProvider;

public final class x0_2 {
   // Value types that may be written into the saved state
   public static final Class[] f;
   /**
    * Insertion-ordered key-to-value map; the HashMap constructor seeds it, and its order fixes the
    * order of the saved lists.
    */
   public final LinkedHashMap a = new LinkedHashMap();
   public final LinkedHashMap b = new LinkedHashMap();
   public final LinkedHashMap c = new LinkedHashMap();
   public final LinkedHashMap d = new LinkedHashMap();
   public final w0_2 e;

   static {
      Class[] types;
      // API 21 and later add Size and SizeF; the older list ends with Integer.TYPE twice instead,
      // so both arrays hold 29 entries.
      if (Build.VERSION.SDK_INT >= 21) {
         types = new Class[]{Boolean.TYPE, boolean[].class, Double.TYPE, double[].class, Integer.TYPE, int[].class, Long.TYPE, long[].class, String.class, String[].class, Binder.class, Bundle.class, Byte.TYPE, byte[].class, Character.TYPE, char[].class, CharSequence.class, CharSequence[].class, ArrayList.class, Float.TYPE, float[].class, Parcelable.class, Parcelable[].class, Serializable.class, Short.TYPE, short[].class, SparseArray.class, Size.class, SizeF.class};
      } else {
         types = new Class[]{Boolean.TYPE, boolean[].class, Double.TYPE, double[].class, Integer.TYPE, int[].class, Long.TYPE, long[].class, String.class, String[].class, Binder.class, Bundle.class, Byte.TYPE, byte[].class, Character.TYPE, char[].class, CharSequence.class, CharSequence[].class, ArrayList.class, Float.TYPE, float[].class, Parcelable.class, Parcelable[].class, Serializable.class, Short.TYPE, short[].class, SparseArray.class, Integer.TYPE, Integer.TYPE};
      }

      f = types;
   }

   public x0_2() {
      this.e = new w0_2(this, 1);
   }

   public x0_2(HashMap initialValues) {
      this.e = new w0_2(this, 0);
      this.a.putAll(initialValues);
   }

   public static Bundle a(x0_2 handle) {
      LinkedHashMap values = handle.a;
      Iterator iterator = CollectionUtils.toMap((Map)handle.b).entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         String key = (String)entry.getKey();
         Bundle value = ((StateProvider)entry.getValue()).saveState();
         boolean supported = true;

         // The labeled block exits on the first type that accepts the value, leaving supported
         // true, and a null value skips the scan and is allowed. Primitive entries such as
         // Integer.TYPE never match, because isInstance is false for primitive classes. A Bundle
         // passes through the Bundle entry.
         checkType: {
            if (value != null) {
               Class[] types = f;
               int count = types.length;

               for(int index = 0; index < count; ++index) {
                  Class type = types[index];
                  Preconditions.checkNotNull(type);
                  if (type.isInstance(value)) {
                     break checkType;
                  }
               }

               supported = false;
            }
         }

         if (!supported) {
            Preconditions.checkNotNull(value);
            throw new IllegalArgumentException("Can't put value with type " + value.getClass() + " into saved state");
         }

         Object stored = handle.c.get(key);
         // Only a j0_2 found in c receives the value; otherwise it goes into a, so it is written
         // out below.
         j0_2 liveData = stored instanceof j0_2 ? (j0_2)stored : null;
         if (liveData != null) {
            liveData.j(value);
         } else {
            values.put(key, value);
         }

         MutableValue flowValue = (MutableValue)handle.d.get(key);
         if (flowValue != null) {
            flowValue.setValue(value);
         }
      }

      Set keySet = values.keySet();
      ArrayList keys = new ArrayList(keySet.size());
      ArrayList savedValues = new ArrayList(keys.size());

      // Keys and values are appended together, so index i of both lists refers to one entry; for a
      // = {x=1, y=s} this gives keys [x, y] and values [1, s].
      for(Object key : keySet) {
         keys.add(key);
         savedValues.add(values.get(key));
      }

      return Results.bundleOf(new KeyValuePair("keys", keys), new KeyValuePair("values", savedValues));
   }
}
