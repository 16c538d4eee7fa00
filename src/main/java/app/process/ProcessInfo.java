/*
 * Keeps the Context passed to its constructor. When the class loads, a static block runs once and
 * builds a string from the process UID and PID using Process.myUid and Process.myPid.
 */
package app.process;

import android.content.Context;
import android.os.Process;

public final class ProcessInfo {
    public final Context context;

    static {
        // Builds a log prefix for this process; the result is not used
        int uid = Process.myUid();
        int pid = Process.myPid();
        String prefix = new StringBuilder(39)
                .append("UID: [")
                .append(uid)
                .append("]  PID: [")
                .append(pid)
                .append("] ")
                .toString();
        if ("SplitInstallInfoProvider".length() != 0) {
            prefix.concat("SplitInstallInfoProvider");
        } else {
            new String(prefix);
        }
    }

    public ProcessInfo(Context context) {
        super();
        this.context = context;
        context.getPackageName();
    }
}
