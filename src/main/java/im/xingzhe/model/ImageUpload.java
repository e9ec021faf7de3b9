/*
 * Holds an image's local path, an optional compressed copy's path and the URL it was uploaded to;
 * isCompressed and isUploaded derive progress from whether those strings are set.
 */
package im.xingzhe.model;

import android.text.TextUtils;

public class ImageUpload {
    
    private String compressedPath;
    private String path;
    private String uploadUrl;
    
    public String getCompressedPath() {
        return compressedPath;
    }
    
    public String getPath() {
        return path;
    }
    
    public String getUploadUrl() {
        return uploadUrl;
    }
    
    /**
     * TextUtils.isEmpty treats null and "" alike, so a path set to an empty string still reads as
     * not compressed; isUploaded applies the same rule to uploadUrl.
     */
    public boolean isCompressed() {
        return (!TextUtils.isEmpty(compressedPath));
    }
    
    public boolean isUploaded() {
        return (!TextUtils.isEmpty(uploadUrl));
    }
    
    public void setCompressedPath(String compressedPath) {
        this.compressedPath = compressedPath;
    }
    
    public void setPath(String path) {
        this.path = path;
    }
    
    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
    
}
