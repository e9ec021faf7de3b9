// Stand-in for the Easemob chat SDK: the folders where chat files are kept.
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    private File root = new File(System.getProperty("java.io.tmpdir"), "easemob");

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public void initDirs(String appKey, String user, Context context) {
        // appKey is ignored here, while the SDK's folders also depend on the app key.
        root = new File(context.getFilesDir(), "easemob/" + user);
    }

    public File getImagePath() {
        File dir = new File(root, "image");
        dir.mkdirs();
        return dir;
    }

    public File getFilePath() {
        File dir = new File(root, "file");
        dir.mkdirs();
        return dir;
    }
}
