/*
 * Keeps a process-wide record of service bindings so that each bind can be matched with its
 * unbind. getInstance creates the single tracker lazily, with double-checked locking on LOCK over
 * a volatile field. bindService refuses stopped packages and then binds. Connections other than
 * PlayerDialogListener are stored in boundConnections, keyed and valued by themselves, and are
 * removed again if the bind fails or throws. unbindService unbinds through that record, clears it,
 * and swallows the exceptions unbinding may throw.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.applovin.exoplayer2.f.s_2;
import com.bumptech.glide.d_2;

import app.player.PlayerDialogListener;
import app.wrappers.PackageWrappers;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Tracks the service connections bound through this process.
 */
public final class ConnectionTracker {
    public static final Object LOCK = new Object();
    public static volatile ConnectionTracker instance;
    /**
     * Maps each tracked connection to itself; an entry lives from the start of a bind until that
     * bind fails or the connection is unbound.
     */
    public final ConcurrentHashMap boundConnections = new ConcurrentHashMap();

    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // The second check inside the lock stops two threads that both saw null from
                // building two trackers.
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }

        ConnectionTracker connectionTracker = instance;
        d_2.k(connectionTracker);
        return connectionTracker;
    }

    public void unbindService(Context context, ServiceConnection serviceConnection) {
        if (!(serviceConnection instanceof PlayerDialogListener)
                && boundConnections.containsKey(serviceConnection)) {
            try {
                ServiceConnection connection = (ServiceConnection) boundConnections.get(serviceConnection);

                try {
                    context.unbindService(connection);
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException exception) {
                    // Ignored.
                }
            } finally {
                // This is in finally so the record is dropped even when unbindService throws
                // something other than the three caught types.
                boundConnections.remove(serviceConnection);
            }

            return;
        }

        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException exception) {
            // Ignored.
        }
    }

    /**
     * Binds to a service, refusing packages in the stopped state. Connections other than
     * {@link PlayerDialogListener} are recorded until they are unbound or the bind fails.
     */
    public boolean bindService(
            Context context,
            String action,
            Intent intent,
            ServiceConnection serviceConnection,
            int flags,
            Executor executor) {
        ComponentName component = intent.getComponent();

        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);

            try {
                // 2097152 is ApplicationInfo.FLAG_STOPPED (1 << 21), so a stopped package gets
                // false without any bind attempt.
                if ((PackageWrappers.forContext(context).getApplicationInfo(0, packageName).flags & 2097152) != 0) {
                    Log.w(
                            "ConnectionTracker",
                            "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Unknown package: go on binding.
            }
        }

        boolean result;

        if (serviceConnection instanceof PlayerDialogListener) {
            // The executor overload is used only from API 29 with a non-null executor; otherwise
            // the executor is ignored and the plain bindService is called.
            if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                result = s_2.u(flags, context, intent, serviceConnection, executor);
            } else {
                result = context.bindService(intent, serviceConnection, flags);
            }
        } else {
            // putIfAbsent returns null for a new connection and the stored object when an equal
            // key exists, and the first stored object stays.
            ServiceConnection attempt =
                    (ServiceConnection) boundConnections.putIfAbsent(serviceConnection, serviceConnection);

            // The warning fires only when a different object that equals this connection is
            // already stored; the bind still goes ahead.
            if (attempt != null && serviceConnection != attempt) {
                Log.w(
                        "ConnectionTracker",
                        String.format(
                                "Duplicate binding with the same ServiceConnection: %s, %s, %s.",
                                serviceConnection, action, intent.getAction()));
            }

            try {
                if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                    result = s_2.u(flags, context, intent, serviceConnection, executor);
                } else {
                    result = context.bindService(intent, serviceConnection, flags);
                }
            } catch (Throwable th) {
                // The map must not keep a connection whose bind threw, so the entry is removed
                // before the exception is rethrown unchanged.
                boundConnections.remove(serviceConnection, serviceConnection);
                throw th;
            }

            if (!result) {
                // With no binding made, later unbindService calls find no entry and take the
                // direct unbind path.
                boundConnections.remove(serviceConnection, serviceConnection);
            }
        }

        return result;
    }
}
