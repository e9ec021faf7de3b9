// Stand-in for the Easemob chat UI library: where a message's image and its thumbnail are kept, by the file name of their URL.
package com.easemob.easeui.utils;

import com.easemob.util.PathUtil;

import java.io.File;

public class EaseImageUtils {
    public static String getImagePath(String remoteUrl) {
        String name = remoteUrl.substring(remoteUrl.lastIndexOf('/') + 1);
        return new File(PathUtil.getInstance().getImagePath(), name).getAbsolutePath();
    }

    public static String getThumbnailImagePath(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return new File(PathUtil.getInstance().getImagePath(), "th" + name).getAbsolutePath();
    }
}
