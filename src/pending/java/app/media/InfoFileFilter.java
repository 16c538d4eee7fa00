package app.media;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

import j5.a_2;

public final class InfoFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File file, String string) {
        a_2.e(string, "name");
        return Pattern.compile("info\\.txt").matcher(string).matches();
    }
}
