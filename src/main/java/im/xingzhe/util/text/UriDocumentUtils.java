package im.xingzhe.util.text;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.UriFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UriDocumentUtils {
    public static String getFileName(@NonNull Context context, Uri uri) {
        return UriFileUtils.getDisplayName(context, uri);
    }

    public static String getName(String filename) {
        if (filename == null) {
            return null;
        }
        // With no '/' the index is -1 and the whole string is returned; a trailing '/' yields "".
        int index = filename.lastIndexOf('/');
        return filename.substring(index + 1);
    }

    /**
     * 获取文件的path
     * */
    public static String getPath(final Context context, final Uri uri) {
        return UriFileUtils.getFileAbsolutePath(context, uri);
    }

    /**
     * Copies the content of the given uri into the destination file.
     *
     * @param context the context used to open the uri
     * @param documentUri file's uri for which content needs to be copied
     * @param destinationFilePath full path for the destination file to be created.
     * @throws IllegalStateException if there is any issue copying
     */
    public static void saveFileFromUri(Context context, Uri documentUri,
                                        String destinationFilePath) {
        // The output file is opened, and truncated, before the input is checked, so it exists even
        // when copying fails. Both streams close on every path.
        try (InputStream in = context.getContentResolver().openInputStream(documentUri);
             FileOutputStream out = new FileOutputStream(destinationFilePath, false)) {
            // openInputStream can return null; this is treated like any other copy failure.
            if (in == null) {
                throw new IOException("Document provider returned no stream");
            }

            FileUtils2.copyStream(in, out);
        } catch (IOException | RuntimeException e) {
            // Clean up partially copied files
            new File(destinationFilePath).delete();
            // The truncated or partial file is deleted first. Every I/O or runtime failure then
            // surfaces as an unchecked IllegalStateException.
            throw new IllegalStateException("Cannot copy selected document", e);
        }
    }
}
