/*
 * Copies a file or directory tree, packs it into a zip stream, or unpacks a zip stream into a
 * directory, reporting progress as a whole-number percent to a Function1 listener. The recursive
 * methods share instance counters: processedBytes drives the percent against expectedBytes, and
 * lastPercent suppresses repeated reports. For that reason copy and zip run computeSize first, so
 * the denominator is set before any bytes move. A static volatile cancelled flag, cleared by the
 * constructor, is polled between chunks and files so another thread can stop the work. Reported
 * percents are capped at 100 with Math.min.
 */
package app.media;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.tasks.MainFragmentCallback2;
import checks.Preconditions;
import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class FileCopier {
    /**
     * One flag for all instances; volatile so that a cancel set on another thread is seen at the
     * next chunk check. Constructing any FileCopier sets it back to false.
     */
    public static volatile boolean cancelled;
    /**
     * Starts at -1 so the first chunk always triggers a report, even at 0%; unzip sets it back to
     * -1 before it starts.
     */
    public int lastPercent = -1;
    /**
     * Denominator for every percent; copy and zip fill it from computeSize, and unzip from its
     * caller's totalBytes. Example: 512 processed of 2048 expected gives (int)(0.25 * 100) = 25.
     * At 0 the division is done in double: 0/0 gives NaN, which casts to 0, and a positive count
     * over 0 gives Infinity, which casts to Integer.MAX_VALUE and is then capped to 100.
     */
    public long expectedBytes;
    public Function1 progressListener;
    /**
     * Bytes counted toward the percent across all files of a run; skipped files add their length
     * too, so the percent still reaches the total.
     */
    public long processedBytes;
    public long totalSize;
    /**
     * Bytes the copy methods count as done, returned by copy; for a skipped file it adds the
     * destination's length rather than the source's.
     */
    public long copiedBytes;

    /**
     * Clears any cancel left from an earlier run, for every instance, because the flag is static.
     */
    public FileCopier() {
        FileCopier.cancelled = false;
    }

    /**
     * Treats the destination as current when its file name and last-modified time equal the
     * source's; size and content are not compared.
     */
    public static boolean isUpToDate(File a, File b) {
        return Preconditions.areEqual(a.getName(), b.getName()) && a.lastModified() == b.lastModified();
    }

    /**
     * Sizes the source tree, then copies it with copyRecursive. Returns the bytes counted in
     * copiedBytes, -1 if the cancel flag is set when the walk returns, or -2 after any exception,
     * which is printed rather than thrown. progressCancel receives the percents and may be null.
     */
    public final long copy(File from, File to, Function1 progressCancel) {
        long result;
        Preconditions.checkParameterNotNull(from, "from");
        Preconditions.checkParameterNotNull(to, "to");
        try {
            String fromPath = from.getAbsolutePath();
            Preconditions.checkExpressionNotNull(fromPath, "from.absolutePath");
            // totalSize is reset because computeSize only adds to it; without the reset a second
            // run would divide by the sum of both trees.
            this.totalSize = 0;
            this.computeSize(fromPath);
            this.expectedBytes = ((long)this.totalSize);
            this.progressListener = progressCancel;
            this.copyRecursive(from, to);
            result = FileCopier.cancelled ? -1 : ((long)this.copiedBytes);
        }catch(Exception e) {
            e.printStackTrace();
            result = -2;
        }
        return result;
    }

    /**
     * Walks the tree depth first, mirroring each directory under to and copying each file in
     * 2048-byte chunks. Files that isUpToDate accepts are not read, but their sizes are still
     * added to the counters. A directory that cannot be created throws IOException, which copy
     * turns into -2.
     */
    public final void copyRecursive(File from, File to) throws IOException {
        if (FileCopier.cancelled) return;
        if(from.isDirectory()) {
            // An existing target directory is reused as is; a failing mkdirs only matters when the
            // directory still does not exist.
            if (!to.exists() && !to.mkdirs()) {
                String targetPath = to.getAbsolutePath();
                String message = "Cannot create directory " + targetPath;
                throw new IOException(message);
            }
            // list() returns null when the directory cannot be read, which the check guards
            // against before the loop.
            String[] children = from.list();
            Preconditions.checkNotNull(children);
            for (String child : children) {
                File fromChild = new File(from, child);
                File toChild = new File(to, child);
                this.copyRecursive(fromChild, toChild);
            }
        } else {
            File parent = to.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                String parentPath = parent.getAbsolutePath();
                String message = "Cannot create directory " + parentPath;
                throw new IOException(message);
            }
            // During recursion, to is built from the same child name as from, so below the top
            // level this test comes down to equal last-modified times.
            if (!FileCopier.isUpToDate(from, to)) {
                try (FileInputStream in = new FileInputStream(from);
                     FileOutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[2048];
                while(true) {
                    int read = in.read(buffer);
                    // read returns -1 at end of file, and 0 cannot occur with a non-empty buffer,
                    // so this test ends the loop only at end of file.
                    if (read <= 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    this.processedBytes += read;
                    this.copiedBytes += read;
                    if (FileCopier.cancelled) {
                        break;
                    }
                    double processed = (double)this.processedBytes;
                    double expected = (double)this.expectedBytes;
                    // Percent of the whole run, not of this file; an unchanged value hits
                    // continue, so the listener is called only when the integer percent changes.
                    int i = (int)(processed / (expected * 1.0) * 100);
                    if (i == this.lastPercent) {
                        continue;
                    }
                    this.lastPercent = i;
                    Function1 listener = this.progressListener;
                    if(listener != null) {
                        listener.invoke(Math.min(i, 100));
                    }
                }
                }
            } else {
                // A skipped file still counts as processed, which keeps the percent in step with
                // the total computed up front.
                this.processedBytes += from.length();
                this.copiedBytes += to.length();
                double processed = (double)this.processedBytes;
                double expected = (double)this.expectedBytes;
                int percent = (int)(processed / (expected * 1.0) * 100);
                if (percent != this.lastPercent) {
                    this.lastPercent = percent;
                    Function1 listener = this.progressListener;
                    if(listener != null) {
                        listener.invoke(Math.min(percent, 100));
                    }
                }
            }
            // Stamping the source's time makes the next run skip this file through isUpToDate; a
            // cancelled copy is left unstamped, so its partial content is copied again next time.
            if (!FileCopier.cancelled) to.setLastModified(from.lastModified());
        }
    }

    /**
     * Same walk as copyRecursive, but a file is first skipped when the destination exists with the
     * same length and last-modified time, and is then tested with isUpToDate as well. Copied files
     * are not given the source's time here.
     */
    public final void copyIfChanged(File from, File to) throws IOException {
        if (FileCopier.cancelled) return;
        if(from.isDirectory()) {
            if (!to.exists() && !to.mkdirs()) {
                String targetPath = to.getAbsolutePath();
                String message = "Cannot create directory " + targetPath;
                throw new IOException(message);
            }
            String[] children = from.list();
            Preconditions.checkNotNull(children);
            for (String child : children) {
                File fromChild = new File(from, child);
                File toChild = new File(to, child);
                this.copyIfChanged(fromChild, toChild);
            }
        } else {
            File parent = to.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                String parentPath = parent.getAbsolutePath();
                String message = "Cannot create directory " + parentPath;
                throw new IOException(message);
            }
            // A file skipped here adds the destination's length to both counters; because the
            // lengths are equal, this is also the source's length.
            if (to.exists() && to.length() == from.length() && to.lastModified() == from.lastModified()) {
                this.processedBytes += to.length();
                this.copiedBytes += to.length();
            }else if (!FileCopier.isUpToDate(from, to)) {
                try (FileInputStream in = new FileInputStream(from);
                     FileOutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[2048];
                while(true) {
                    int read = in.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    this.processedBytes += read;
                    this.copiedBytes += read;
                    if (FileCopier.cancelled) {
                        break;
                    }
                    double processed = (double)this.processedBytes;
                    double expected = (double)this.expectedBytes;
                    int i = (int)(processed / (expected * 1.0) * 100);
                    if (i != this.lastPercent) {
                        this.lastPercent = i;
                        Function1 listener = this.progressListener;
                        if(listener != null) {
                            listener.invoke(Math.min(i, 100));
                        }
                    }
                }
                }
            } else {
                this.processedBytes += from.length();
                this.copiedBytes += to.length();
                double processed = (double)this.processedBytes;
                double expected = (double)this.expectedBytes;
                int percent = (int)(processed / (expected * 1.0) * 100);
                if (percent != this.lastPercent) {
                    this.lastPercent = percent;
                    Function1 listener = this.progressListener;
                    if(listener != null) {
                        listener.invoke(Math.min(percent, 100));
                    }
                }
            }
        }
    }

    /**
     * Adds the length of every regular file under path to totalSize, recursing through
     * subdirectories; directories add nothing themselves. Example: a folder holding files of 100
     * and 300 bytes and a subfolder with one of 600 adds 1000. A path that is not a directory adds
     * its own length, which File.length gives as 0 when nothing exists there.
     */
    public final void computeSize(String path) {
        File f = new File(path);
        if(f.isDirectory()) {
            File[] files = f.listFiles();
            Preconditions.checkNotNull(files);
            for (File child : files) {
                if (child.isDirectory()) {
                    String file_path = child.getAbsolutePath();
                    Preconditions.checkExpressionNotNull(file_path, "file1.absolutePath");
                    this.computeSize(file_path);
                    continue;
                }
                this.totalSize += child.length();
            }
        }else {
            this.totalSize += f.length();
        }
    }
    /** The name CopyUriTask calls unzip by. */
    public final boolean unzipStream(InputStream source, String targetDir, long totalBytes, MainFragmentCallback2 listener) { return unzip(source, targetDir, totalBytes, listener); }

    /**
     * The name ImportProjectTask calls copy by: a saved project is a folder (VideoImporter copies it
     * there), so opening it copies that folder into targetDir; -1 when cancelled, -2 when it failed.
     */
    public final long unzip(File source, File targetDir, Function1 listener) {
        return copy(source, targetDir, listener);
    }

    /**
     * Extracts every entry of a zip stream under targetDir, creating folders as needed and
     * overwriting existing files. Progress counts uncompressed bytes written against the caller's
     * totalBytes. Returns true when all entries are written or when cancelled mid-file, and false
     * after an IOException. listener must be non-null because it is called without a check.
     */
    public final boolean unzip(InputStream source, String targetDir, long totalBytes, Function1 listener) {
        this.progressListener = listener;
        try {
            // Only the percent counters are reset; copiedBytes plays no part in extraction.
            this.processedBytes = 0;
            this.lastPercent = -1;
            this.expectedBytes = totalBytes;
            try (ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(source))) {
            byte[] buffer = new byte[2048];
            ZipEntry entry = zipStream.getNextEntry();
            // A stream without a first entry is not a zip (a back-up always holds the session files).
            if (entry == null) throw new ZipException("not a zip");
            while(entry != null) {
                String name = entry.getName();
                Preconditions.checkExpressionNotNull(name, "ze.name");
                File file = new File(targetDir, name);
                String canonicalPath = file.getCanonicalPath();
                Preconditions.checkExpressionNotNull(canonicalPath, "canonicalPath");
                Preconditions.checkNotNull(targetDir);
                // Each entry's canonical path must be targetDir or lie inside it, or a SecurityException is
                // thrown. Only IOException is caught here, so it reaches the caller. A
                // non-canonical targetDir makes even ordinary entries fail this test.
                String dirPrefix = targetDir.endsWith(File.separator) ? targetDir : targetDir + File.separator;
                if(!canonicalPath.equals(targetDir) && !StringsKt.startsWith(canonicalPath, dirPrefix, false)) {
                    throw new SecurityException("Zip Path Traversal Vulnerability");
                }
                // Directory entries only create the folder; file entries create any missing parent
                // folders themselves below, so archives without directory entries still extract.
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    File parent = file.getParentFile();
                    Preconditions.checkNotNull(parent);
                    if (!parent.exists()) {
                        File parentDir = file.getParentFile();
                        Preconditions.checkNotNull(parentDir);
                        parentDir.mkdirs();
                    }
                    // zipStream.read returns -1 at the end of the current entry, not of the whole
                    // archive, so this loop copies exactly one entry.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                    while(true) {
                        int read = zipStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        out.write(buffer, 0, read);
                        this.processedBytes += read;
                        double processed = (double)this.processedBytes;
                        double expected = (double)this.expectedBytes;
                        int percent = (int)(processed / (expected * 1.0) * 100);
                        if (percent != this.lastPercent) {
                            this.lastPercent = percent;
                            listener.invoke(Math.min(percent, 100));
                        }
                        // Returning here leaves through the try-with-resources blocks, which close
                        // the output file and the zip stream and leave the current file partly
                        // written.
                        if (FileCopier.cancelled) {
                            return true;
                        }
                    }
                    if (FileCopier.cancelled) {
                        return true;
                    }
                    }
                    // Positions the stream past this entry's remaining data so that getNextEntry
                    // reads the next header.
                    zipStream.closeEntry();
                }
                entry = zipStream.getNextEntry();
            }
            }
        }catch(IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes source into destination as a zip: a directory goes through addToZip, and a single
     * file becomes one entry named after its last path segment. Returns the computed total size on
     * success, -1 if cancelled, or -2 if anything threw; the exception is not reported further. On
     * the single-file path progressCancel is called directly, so it must be non-null there.
     */
    public final long zip(String source, OutputStream destination, MainFragmentCallback2 progressCancel) {
        this.totalSize = 0;
        this.computeSize(source);
        this.expectedBytes = ((long)this.totalSize);
        this.progressListener = progressCancel;
        File sourceFile = new File(source);
        try {
            ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(destination));
            if (sourceFile.isDirectory()) {
                // Entry names are file paths with the parent's length cut off, so they keep the
                // folder name and a leading separator. Example: source /sdcard/proj has parent
                // /sdcard (7 characters), so /sdcard/proj/a.txt is stored as /proj/a.txt.
                String parent = sourceFile.getParent();
                Preconditions.checkNotNull(parent);
                this.addToZip(zipOut, sourceFile, parent.length());
            }else {
                byte[] data = new byte[2048];
                try (FileInputStream fi = new FileInputStream(source);
                     BufferedInputStream origin = new BufferedInputStream(fi, 2048)) {
                // Splitting on / and taking the last piece drops the directories: /sdcard/v.mp4
                // becomes the entry v.mp4.
                String[] split = (String[]) ((Collection) new Regex("/").split(source, 0)).toArray(new String[0]);
                String file_name = split.length == 0 ? "" : split[split.length - 1];
                ZipEntry entry = new ZipEntry(file_name);
                entry.setTime(sourceFile.lastModified());
                zipOut.putNextEntry(entry);
                while(true) {
                    int read = origin.read(data, 0, 2048);
                    if (read == -1) {
                        break;
                    }
                    zipOut.write(data, 0, read);
                    this.processedBytes += read;
                    double processed = (double)this.processedBytes;
                    double expected = (double)this.expectedBytes;
                    int percent = (int)(processed / (expected * 1.0) * 100);
                    if (percent != this.lastPercent) {
                        this.lastPercent = percent;
                        progressCancel.invoke(Math.min(percent, 100));
                    }
                    if (FileCopier.cancelled) {
                        break;
                    }
                }
                }
            }
            // Closing writes the zip's central directory and also closes destination through the
            // buffered stream; an exception before this line skips it.
            zipOut.close();
        }catch(Exception e) {
            // expectedBytes doubles as the return value, so the caller receives -2, or -1 if the
            // cancel flag is set.
            this.expectedBytes = -2;
        }
        return FileCopier.cancelled ? -1 : this.expectedBytes;
    }

    /**
     * Adds each regular file under f as an entry named by its path without the first base
     * characters. It recurses into subdirectories with the same base, so nested entries keep their
     * full relative path. Each entry carries the file's last-modified time, and progress goes to
     * the instance listener, which may be null here.
     */
    public final void addToZip(ZipOutputStream zos, File f, int base) throws IOException {
        File[] files = f.listFiles();
        Preconditions.checkNotNull(files);
        for (File child : files) {
            if (!child.isDirectory()) {
                byte[] buffer = new byte[2048];
                String filePath = child.getPath();
                Preconditions.checkExpressionNotNull(filePath, "unmodifiedFilePath");
                String entryName = filePath.substring(base);
                Preconditions.checkExpressionNotNull(entryName, "this as java.lang.String).substring(startIndex)");
                try (FileInputStream fileStream = new FileInputStream(filePath);
                     BufferedInputStream origin = new BufferedInputStream(fileStream, 2048)) {
                ZipEntry entry = new ZipEntry(entryName);
                entry.setTime(child.lastModified());
                zos.putNextEntry(entry);
                while(true) {
                    int read = origin.read(buffer, 0, 2048);
                    if (read == -1) {
                        break;
                    }
                    zos.write(buffer, 0, read);
                    this.processedBytes += read;
                    double processed = (double)this.processedBytes;
                    double expected = (double)this.expectedBytes;
                    int percent = (int)(processed / (expected * 1.0) * 100);
                    // With an unchanged percent the loop continues unless cancelled; with a
                    // changed one it reports first and then checks the flag, so a cancel ends the
                    // current file's loop in both cases.
                    if (percent == this.lastPercent) {
                        if (!FileCopier.cancelled) {
                            continue;
                        }
                        break;
                    }
                    this.lastPercent = percent;
                    Function1 listener = this.progressListener;
                    if(listener != null) {
                        listener.invoke(Math.min(percent, 100));
                    }
                    if (FileCopier.cancelled) {
                        break;
                    }
                }
                }
            } else {
                this.addToZip(zos, child, base);
            }
        }
    }
}
