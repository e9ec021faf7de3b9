/*
 * Finds and deletes .fit files that lie strictly inside allowed root directories and are not
 * referenced by any linked path. canDelete is the single gate used by both delete and scan. It
 * requires an existing regular file with a case-insensitive .fit name, whose name does not resolve
 * elsewhere, that sits below a root and matches no linked path. scan walks the roots
 * breadth-first, deduplicating directories by canonical path. All comparisons use canonical paths,
 * so differently spelled paths to the same file are treated as equal.
 */
package im.xingzhe.workout.list;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class FitFileCleaner {

    private FitFileCleaner() {
    }

    public static boolean canDelete(File file,
                                    List<File> allowedRoots,
                                    Collection<String> linkedFilePaths)
            throws IOException {
        if (!file.isFile()
                || !file.getName().toLowerCase(Locale.ROOT).endsWith(".fit")) {
            return false;
        }
        File canonicalFile = file.getCanonicalFile();
        // The canonical file must equal the canonical parent plus the bare name, so a file whose
        // own entry resolves somewhere else, such as a symbolic link, is refused.
        if (!canonicalFile.equals(new File(
                file.getParentFile().getCanonicalFile(), file.getName()))) return false;
        // Passing false means a root directory itself never qualifies; only its descendants do.
        if (!isUnderRoot(canonicalFile, allowedRoots, false)) return false;
        return !isLinked(canonicalFile, linkedFilePaths);
    }

    public static void delete(File file,
                              List<File> allowedRoots,
                              Collection<String> linkedFilePaths)
            throws IOException {
        // Checks are repeated here, so callers cannot delete a file that scan would not have
        // listed.
        if (!canDelete(file, allowedRoots, linkedFilePaths)) {
            throw new IOException("FIT file is linked or outside the app FIT directories");
        }
        if (!file.delete()) throw new IOException("Unable to delete FIT file");
    }

    public static boolean isLinked(File file, Collection<String> linkedFilePaths) throws IOException {
        File target = file.getCanonicalFile();
        for (String path : linkedFilePaths) {
            // Null or empty entries are skipped rather than resolved into a path.
            if (path == null || path.isEmpty()) continue;
            if (target.equals(new File(path).getCanonicalFile())) return true;
        }
        return false;
    }

    public static List<File> scan(List<File> allowedRoots,
                                  Collection<String> linkedFilePaths)
            throws IOException {
        List<File> deletable = new ArrayList<>();
        Set<String> visited = new HashSet<>();
        ArrayDeque<File> directories = new ArrayDeque<>(allowedRoots);
        while (!directories.isEmpty()) {
            // Canonicalising before the visited check stops the same directory, reached through
            // different paths or links, from being listed twice. It also drops directories that
            // resolve outside every root.
            File directory = directories.removeFirst().getCanonicalFile();
            if (!isUnderRoot(directory, allowedRoots, true)
                    || !visited.add(directory.getPath())) {
                continue;
            }
            File[] children = directory.listFiles();
            // listFiles gives null when the directory cannot be read, and the walk skips it.
            if (children == null) continue;
            for (File child : children) {
                // Subdirectories are queued unchecked and filtered when they are dequeued.
                if (child.isDirectory()) directories.add(child);
                else if (canDelete(child, allowedRoots, linkedFilePaths)) {
                    deletable.add(child.getCanonicalFile());
                }
            }
        }
        // Newest files come first, and files with the same modification time are ordered by name.
        deletable.sort(Comparator.comparingLong(File::lastModified)
                .reversed()
                .thenComparing(File::getName));
        return deletable;
    }

    private static boolean isUnderRoot(File file,
                                       List<File> roots,
                                       boolean allowRootItself)
            throws IOException {
        String filePath = file.getCanonicalPath();
        for (File root : roots) {
            String rootPath = root.getCanonicalPath();
            // Appending the separator stops a root such as /data/fit from matching a sibling
            // directory such as /data/fitness.
            if ((allowRootItself && filePath.equals(rootPath))
                    || filePath.startsWith(rootPath + File.separator)) {
                return true;
            }
        }
        return false;
    }
}
