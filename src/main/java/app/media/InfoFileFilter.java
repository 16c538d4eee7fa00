/*
 * Accepts an entry only when its whole name is exactly info.txt. Because matches() checks the full
 * name, info.txt.bak and INFO.TXT are rejected, and a null name throws.
 */
package app.media;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class InfoFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File file, String string) {
        Intrinsics.checkNotNullParameter(string, "name");
        return Pattern.compile("info\\.txt").matcher(string).matches();
    }
}
