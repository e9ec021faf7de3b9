/*
 * Bridges Android document picking and local file access. It builds an ACTION_GET_CONTENT intent
 * from loose accept-type strings, collects the URIs the picker returns, and turns a URI into a
 * readable path. file URIs are used in place, while content URIs are streamed into a temp file
 * under the cache directory, named after the provider's display name once it is sanitized. toUri
 * goes the other way, wrapping a local file as a FileProvider content URI.
 */
package im.xingzhe.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class UriFileUtils {
    /**
     * Reduces a provider-supplied name to a single file-name component: backslashes become
     * underscores and only the last segment is kept, so "a/b\c.gpx" becomes "b_c.gpx". Empty, "."
     * and ".." become "document", and long names keep their last 120 characters so the extension
     * survives.
     */
    private static String sanitizeFileName(String value) {
        if (value == null) return "document";
        String name = new File(value.replace('\\', '_')).getName();
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            return "document";
        }
        return name.length() > 120 ? name.substring(name.length() - 120) : name;
    }

    public static Intent createGetContentIntent(String[] acceptTypes, boolean allowMultiple) {
        // A LinkedHashSet drops duplicates while keeping the caller's order, which decides the
        // primary type below.
        Set<String> mimeTypes = new LinkedHashSet<>();
        if (acceptTypes != null) {
            for (String acceptType : acceptTypes) {
                if (acceptType == null) continue;
                for (String candidate : acceptType.split("[,;]")) {
                    String mimeType = candidate.trim().toLowerCase(Locale.ROOT);
                    // Extensions such as ".gpx" are mapped through MimeTypeMap; an unknown
                    // extension yields null and is dropped by the check below.
                    if (mimeType.startsWith(".")) {
                        mimeType = MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(mimeType.substring(1));
                    }
                    if (mimeType != null && (mimeType.equals("*/*")
                            || mimeType.matches("[a-z0-9!#$&^_.+-]+/(?:[a-z0-9!#$&^_.+-]+|\\*)"))) {
                        mimeTypes.add(mimeType);
                    }
                }
            }
        }
        if (mimeTypes.isEmpty()) mimeTypes.add("*/*");
        String primaryType = mimeTypes.iterator().next();
        if (mimeTypes.size() > 1) {
            // Every kept type contains a slash, as the pattern above requires, so indexOf cannot
            // return -1 here.
            String prefix = primaryType.substring(0, primaryType.indexOf('/'));
            boolean sharedPrefix = true;
            for (String mimeType : mimeTypes) {
                if (!mimeType.startsWith(prefix + "/")) {
                    sharedPrefix = false;
                    break;
                }
            }
            primaryType = sharedPrefix ? prefix + "/*" : "*/*";
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(primaryType)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        if (mimeTypes.size() > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        }
        return intent;
    }

    public static String getDisplayName(Context context, Uri uri) {
        if (uri == null) return null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(
                    uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (column >= 0 && !cursor.isNull(column)) {
                        return sanitizeFileName(cursor.getString(column));
                    }
                }
            } catch (RuntimeException e) {
                // A provider that rejects the query falls back to the URI's last path segment,
                // which becomes "document" if it is null.
                AppLog.w("UriUtils", "Document provider has no display name");
            }
        }
        return sanitizeFileName(uri.getLastPathSegment());
    }

    /**
     * 从Uri获取以File为Uri的文件绝对路径。file Uri直接返回路径，content Uri复制到应用缓存目录。
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        } else if (uri.getScheme() == null || "file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            File target = null;
            try {
                File importDirectory = new File(context.getCacheDir(), "imports");
                if (!importDirectory.isDirectory() && !importDirectory.mkdirs()) return null;
                // createTempFile adds a unique part between "import_" and the display name, so
                // repeated imports of the same document get separate files; the copy is left in
                // the cache after return.
                target = File.createTempFile("import_", "_" + getDisplayName(context, uri),
                        importDirectory);
                try (InputStream input = context.getContentResolver().openInputStream(uri);
                     FileOutputStream output = new FileOutputStream(target)) {
                    if (input == null) throw new IOException("Document provider returned no stream");
                    FileUtils2.copyStream(input, output);
                }
                return target.getAbsolutePath();
            } catch (IOException | RuntimeException e) {
                // On any failure the partial copy is deleted, so a half-written file is not left
                // behind.
                if (target != null) target.delete();
                AppLog.e("UriUtils", "Cannot read selected document", e);
                return null;
            }
        }
        return null;
    }

    public static List<Uri> getSelectedUris(Intent data) {
        // Multi-select results arrive as ClipData and a single pick as getData; the set keeps each
        // URI once if it appears in both.
        Set<Uri> uris = new LinkedHashSet<>();
        if (data != null) {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    Uri uri = data.getClipData().getItemAt(i).getUri();
                    if (uri != null) uris.add(uri);
                }
            }
            if (data.getData() != null) uris.add(data.getData());
        }
        return new ArrayList<>(uris);
    }

    public static Uri toUri(Context context, String filePath) {
        return FileProvider.getUriForFile(context, "im.xingzhe.fileprovider", new File(filePath));
    }
}
