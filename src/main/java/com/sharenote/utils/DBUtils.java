/*
 * Puts the app's bundled resources on disk. copyRawDBToApkDb places a raw database file and keeps
 * any existing copy unless told to overwrite. copyFilesFromRaw writes a raw resource into a
 * folder, or unpacks it there when it is a zip. Both stream through write and close the resource
 * stream themselves. DB_PATH is shared state that MainApplication.getDatabasePath appends names
 * to, so it needs its trailing slash.
 */
package com.sharenote.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copies the data bundled in res/raw to where the app reads it.
 */
public class DBUtils {

    /** The data folder (MainActivity.yijianPath), ending in "/"; both databases' open helpers open their files here. Set by MainApplication. */
    public static String DB_PATH;

    /**
     * Copies a raw database to dir/name, unless the file is there and overwrite is false.
     */
    public static void copyRawDBToApkDb(Context context, int raw, String dir, String name, boolean overwrite)
            throws IOException {
        File file = new File(dir, name);
        // With overwrite false an existing file is left untouched, so rows changed in the bank
        // survive the next start; the tests pass true to begin each time from the bundled copy.
        if (file.exists() && !overwrite) {
            return;
        }
        // The folder must exist first, because FileOutputStream throws when the parent directory
        // is missing.
        file.getParentFile().mkdirs();
        InputStream in = context.getResources().openRawResource(raw);
        try {
            write(in, file);
        } finally {
            in.close();
        }
    }

    /**
     * Writes a raw resource to dir/name; a .zip is unpacked into dir instead.
     */
    public static void copyFilesFromRaw(Context context, int raw, String name, String dir) throws IOException {
        new File(dir).mkdirs();
        InputStream in = context.getResources().openRawResource(raw);
        try {
            // The check is case-sensitive, so a name such as image.ZIP is written as a single file
            // and not unpacked.
            if (!name.endsWith(".zip")) {
                write(in, new File(dir, name));
                return;
            }
            ZipInputStream zip = new ZipInputStream(in);
            ZipEntry entry;
            // Each entry lands at dir plus its stored path; directory entries only create folders,
            // and file entries create their parent first, since an archive may list a file before
            // its folder.
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    // ZipInputStream reports end of stream at the end of the current entry, so
                    // write copies just this entry; write does not close zip, and the loop goes on
                    // to the next entry.
                    write(zip, file);
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Copies in to file until end of stream, replacing any earlier file; it closes only the
     * output, and the caller owns in.
     */
    private static void write(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
