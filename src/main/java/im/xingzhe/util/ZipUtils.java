/*
 * Reads the archive entry by entry through one stream, reusing a single 8 KB buffer. For each
 * entry it creates the folder or writes the file under the output folder, checking each path
 * before anything is written.
 */
package im.xingzhe.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives (downloaded routes).
 */
public class ZipUtils {

    /**
     * Extracts every entry of the archive under the output folder, keeping the archive's folders.
     * Entries that would land outside the folder are refused.
     */
    public static void UnZipFolder(String zipFile, String outPath) throws IOException {
        File outDir = new File(outPath);
        // The trailing separator keeps a sibling such as "out2" from passing the prefix check for
        // "out".
        String outCanonical = outDir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry like "../x" is caught. The
                // throw ends the whole extraction and leaves the files already written in place.
                if (!target.getCanonicalPath().startsWith(outCanonical)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created here because a file's entry can come without an entry
                // for its folder.
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(zip, out, buffer);
                }
            }
        }
    }

    /**
     * Reads until -1, which ZipInputStream returns at the end of the current entry, so each call
     * copies exactly one file.
     */
    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
