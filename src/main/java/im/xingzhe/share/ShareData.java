/*
 * Carries what is to be shared in one of three modes, chosen by shareType: a link with title,
 * content and thumbnail, an in-memory bitmap, or an image file path. Each factory sets the mode
 * plus only that mode's fields. The setters can change the mode without clearing the other fields,
 * and isValid checks just the fields of the current mode. release recycles the held bitmap, so it
 * must not be used afterwards.
 */
package im.xingzhe.share;

import android.graphics.Bitmap;

/**
 * WebView分享数据封装类
 * 支持URL分享、WebView截图分享、已保存图片分享三种模式
 */

public class ShareData {
    
    /**
     * 分享类型枚举
     */
    public enum ShareType {
        /** URL分享 */
        URL,
        /** WebView截图 */
        IMAGE,
        /** 已保存图片 */
        SAVED_IMAGE
    }
    
    // 分享类型
    private ShareType shareType = ShareType.URL;
    
    // URL分享数据
    private String title;
    private String content;
    private String thumbUrl;
    /**
     * In URL mode isValid requires this together with title and content, while thumbUrl may stay
     * null.
     */
    private String shareUrl;
    
    // 图片分享数据
    private Bitmap bitmap;
    
    // 已保存图片分享数据
    private String imagePath;

    /**
     * Leaves the mode as URL with every field null, so isValid returns false until title, content
     * and shareUrl are set.
     */
    public ShareData() {
    }
    
    /**
     * 创建URL分享数据
     */
    public static ShareData createUrlShare(String title, String content, String thumbUrl, String shareUrl) {
        ShareData data = new ShareData();
        data.shareType = ShareType.URL;
        data.title = title;
        data.content = content;
        data.thumbUrl = thumbUrl;
        data.shareUrl = shareUrl;
        return data;
    }
    
    /**
     * 创建图片分享数据
     */
    public static ShareData createImageShare(Bitmap bitmap) {
        ShareData data = new ShareData();
        data.shareType = ShareType.IMAGE;
        // The bitmap is kept by reference; release later recycles this same object.
        data.bitmap = bitmap;
        return data;
    }
    
    /**
     * 创建已保存图片分享数据
     */
    public static ShareData createSavedImageShare(String imagePath) {
        ShareData data = new ShareData();
        data.shareType = ShareType.SAVED_IMAGE;
        data.imagePath = imagePath;
        return data;
    }
    
    // Getters and Setters
    public ShareType getShareType() {
        return shareType;
    }
    
    /**
     * Switching mode does not clear the previous mode's fields, so the getters may still return
     * values set for another mode.
     */
    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }
    
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String url) {
        this.shareUrl = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getImagePath() {
        return imagePath;
    }
    
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
    
    /**
     * 验证数据是否有效
     */
    public boolean isValid() {
        // Checks only the current mode's fields; e.g. an IMAGE share whose bitmap was recycled is
        // invalid even when title and URL are set.
        switch (shareType) {
            case URL:
                return title != null && content != null && shareUrl != null;
            case IMAGE:
                return bitmap != null && !bitmap.isRecycled();
            case SAVED_IMAGE:
                return imagePath != null && !imagePath.isEmpty();
            default:
                return false;
        }
    }
    
    /**
     * 清理资源
     */
    public void release() {
        // Recycles only a live bitmap and then nulls the field; the text fields and imagePath are
        // kept, and a second call does nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
    
    @Override
    public String toString() {
        // Leaves out the bitmap and imagePath, so image shares print only their mode and text
        // fields.
        return "ShareData{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareType=" + shareType +
                '}';
    }

}
