/*
 * Wraps one provider object and one lazily filled volatile slot, and uses them in three ways.
 * getCache() builds a Cache from the provider as a CacheFactory, and get() asks the provider as an
 * InstanceProvider; both use double-checked locking, so the slot is filled once. d(request)
 * instead treats the provider as a Context, stores a new db client in the slot, sends the
 * flattened request through a future with a configured timeout, and decodes the length-prefixed
 * parcel it gets back into an f5 response. The provider must have whatever type the called method
 * casts it to.
 */
package assets;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.SystemClock;

import androidx.fragment.app.u0_2;

import adsconfig.AdsConfig;

import adsruntime.AdsServices;

import cache.Cache;
import cache.CacheFactory;

import com.google.android.gms.internal.ads.aj;
import com.google.android.gms.internal.ads.b01;
import com.google.android.gms.internal.ads.b11;
import com.google.android.gms.internal.ads.c5_2;
import com.google.android.gms.internal.ads.ce;
import com.google.android.gms.internal.ads.db;
import com.google.android.gms.internal.ads.dj;
import com.google.android.gms.internal.ads.f5;
import com.google.android.gms.internal.ads.ge;
import com.google.android.gms.internal.ads.gs;
import com.google.android.gms.internal.ads.h5_2;
import com.google.android.gms.internal.ads.hs;
import com.google.android.gms.internal.ads.js;
import com.google.android.gms.internal.ads.l5;
import com.google.android.gms.internal.ads.mz;
import com.google.android.gms.internal.ads.v7_2;
import com.google.android.gms.internal.ads.wc0;
import com.google.android.gms.internal.ads.zi;
import com.google.android.gms.internal.play_billing.q1_2;

import inject.InstanceProvider;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import logging.AdLogger;

import settings.AppSettings;

import validation.Checks;

public final class RemoteAssetCache implements InstanceProvider, c5_2 {
   /**
    * Volatile, so a thread that passes the unlocked null check sees a fully assigned object.
    */
   public volatile Object cache;
   public final Object provider;

   public RemoteAssetCache(Object provider) {
      this.cache = null;
      this.provider = provider;
   }

   public RemoteAssetCache() {
      // The no-argument form stores an empty CopyOnWriteArraySet as the provider.
      Object listeners = new CopyOnWriteArraySet();
      this.cache = null;
      this.provider = listeners;
   }

   public final Cache getCache() {
      if (this.cache == null) {
         synchronized(this) {
            if (this.cache == null) {
               this.cache = ((CacheFactory)this.provider).create();
            }

            // If the factory yields null, a u0_2 is stored instead, so getCache() does not return
            // null.
            if (this.cache == null) {
               this.cache = new u0_2(22, null);
            }
         }
      }

      return (Cache)this.cache;
   }

   @Override
   public final f5 d(h5_2 request) {
      try {
         // Header names and values fill two arrays in the same entry order, so {A=1, B=2} becomes
         // [A, B] and [1, 2] in map iteration order.
         Map headers = request.c();
         int size = headers.size();
         String[] names = new String[size];
         String[] headerValues = new String[size];
         int position = 0;

         for(Map.Entry entry : (Set<Map.Entry>)headers.entrySet()) {
            names[position] = (String)entry.getKey();
            headerValues[position] = (String)entry.getValue();
            position++;
         }

         zi cacheRequest = new zi(request.e, names, headerValues);
         AdsServices services = AdsServices.INSTANCE;
         // The start time feeds the elapsed-time log, which is written on the success, failure and
         // rethrow paths alike.
         long start = SystemClock.elapsedRealtime();

         ParcelFileDescriptor descriptor;
         try {
            js future = new js();
            mz connectionCallbacks = new mz(this, future, 7);
            dj failedListener = new dj(future, 0);
            Context context = (Context)this.provider;
            Looper looper = services.looperSource.getLooper();
            // The slot now holds the db client, replacing any earlier value, and i() is called on
            // it before the request is chained.
            this.cache = new db(context, looper, connectionCallbacks, failedListener, 1);
            ((db)this.cache).i();
            wc0 task = new wc0(cacheRequest);
            gs executor = hs.a;
            b01 chained = q1_2.w0(future, task, executor);
            ce timeoutFlag = ge.C3;
            // The timeout in milliseconds is the integer AdsConfig flag stored under ge.C3.
            b11 withTimeout = q1_2.x0(chained, ((Integer)AdsConfig.INSTANCE.flags.get(timeoutFlag)).intValue(), TimeUnit.MILLISECONDS, hs.d);
            withTimeout.c(new v7_2(this, 9), executor);
            descriptor = (ParcelFileDescriptor)withTimeout.get();
         } catch (InterruptedException | ExecutionException e) {
            AdLogger.debug("Http assets remote cache took " + (SystemClock.elapsedRealtime() - start) + "ms");
            return null;
         } catch (Throwable t) {
            AdLogger.debug("Http assets remote cache took " + (SystemClock.elapsedRealtime() - start) + "ms");
            throw t;
         }

         AdLogger.debug("Http assets remote cache took " + (SystemClock.elapsedRealtime() - start) + "ms");
         Parcelable.Creator<aj> creator = aj.CREATOR;
         aj response = null;
         if (descriptor == null) {
            AdLogger.warn("File descriptor is empty, returning null.");
         } else {
            // AutoCloseInputStream closes the descriptor when closeQuietly closes this stream.
            DataInputStream input = new DataInputStream(new ParcelFileDescriptor.AutoCloseInputStream(descriptor));
            int length = 0;
            byte[] bytes;
            try {
               // Length-prefixed parcel bytes
               length = input.readInt();
               bytes = new byte[length];
               // readInt takes a big-endian four-byte length and readFully needs exactly that many
               // bytes, so a prefix of 16 reads 16 bytes. A short or unreadable stream ends in
               // IOException, and bytes stays null.
               input.readFully(bytes, 0, length);
            } catch (IOException e) {
               AdLogger.error("Could not read from parcel file descriptor", e);
               bytes = null;
            } finally {
               AppSettings.closeQuietly(input);
            }

            if (bytes != null) {
               Parcel parcel = Parcel.obtain();
               try {
                  parcel.unmarshall(bytes, 0, length);
                  // Unmarshalling leaves the position at the end, so it is reset to 0 before the
                  // creator reads. The parcel is recycled even if reading throws.
                  parcel.setDataPosition(0);
                  response = creator.createFromParcel(parcel);
               } finally {
                  parcel.recycle();
               }
            }
         }

         if (response == null) {
            return null;
         }

         // A response flagged c is turned into an l5, thrown with its d value.
         if (response.c) {
            throw new l5(response.d);
         }

         // Header names in g and values in h are paired by index, so arrays of different length
         // make d return null.
         if (response.g.length == response.h.length) {
            HashMap responseHeaders = new HashMap();
            for(int index = 0; index < response.g.length; ++index) {
               responseHeaders.put(response.g[index], response.h[index]);
            }

            int statusCode = response.e;
            byte[] data = response.f;
            boolean notModified = response.i;
            List headerList = f5.a(responseHeaders);
            return new f5(statusCode, data, responseHeaders, headerList, notModified);
         }

         return null;
      } catch (Throwable thrown) {
         // Every throwable, checked or not, leaves d unchanged through sneakyThrow.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public final Object get() {
      // Same once-only fill as getCache, but with no fallback object.
      if (this.cache == null) {
         synchronized(this) {
            if (this.cache == null) {
               Object instance = ((InstanceProvider)this.provider).get();
               Checks.requireNonNull(instance);
               this.cache = instance;
            }
         }
      }

      return this.cache;
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at run time, so the original throwable is thrown as it is. The
      // RuntimeException return type only lets callers write throw sneakyThrow(...).
      throw (T)thrown;
   }
}
