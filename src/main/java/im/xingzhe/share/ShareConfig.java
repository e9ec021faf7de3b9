/*
 * Holds the switches and the list of share-type codes used to build the share panel, filled from
 * defaults, explicit flags or Intent extras. The list follows needCopy: each factory and
 * setNeedCopy pick SHARE_TYPES_WITH_COPY when copying is wanted and DEFAULT_SHARE_TYPES otherwise.
 * setShareTypes can replace the list afterwards.
 */
package im.xingzhe.share;

import android.content.Intent;

/**
 * 分享配置类
 * 管理分享功能的各种开关和选项
 */

public class ShareConfig {
    
    // 分享类型标识常量
    public static final int[] DEFAULT_SHARE_TYPES = {0, 1, 2, 3, 4, 7};
    /**
     * Differs from DEFAULT_SHARE_TYPES only by the extra code 9, placed before 7.
     */
    public static final int[] SHARE_TYPES_WITH_COPY = {0, 1, 2, 3, 4, 9, 7};
    
    private boolean shareable = true;        // 是否可分享
    /**
     * Defaults to true while shareTypes starts as DEFAULT_SHARE_TYPES, so a config from the plain
     * constructor or createDefault reports needCopy true without code 9 in its list.
     */
    private boolean needCopy = true;        // 是否使用带复制链接的分享类型
    private boolean needReport = false;
    private int[] shareTypes = DEFAULT_SHARE_TYPES;
    /**
     * Kept non-null by fromIntent, which maps a missing extra to the empty string.
     */
    private String proSource = "";         // 来源标识
    
    /**
     * 创建默认配置
     */
    public static ShareConfig createDefault() {
        return new ShareConfig();
    }
    
    /**
     * 根据参数创建配置
     */
    public static ShareConfig create(boolean shareable, boolean needCopy, boolean needReport) {
        ShareConfig config = new ShareConfig();
        config.shareable = shareable;
        config.needCopy = needCopy;
        config.needReport = needReport;
        // Keeps the list in step with the flag; e.g. create(true, true, false) yields the
        // seven-entry list.
        config.shareTypes = needCopy ? SHARE_TYPES_WITH_COPY : DEFAULT_SHARE_TYPES;
        return config;
    }
    
    /**
     * 从Intent创建配置
     */
    public static ShareConfig fromIntent(Intent intent) {
        ShareConfig config = new ShareConfig();
        if (intent != null) {
            // Missing extras fall back to the field initializer values: sharing on, copy on,
            // report off.
            config.shareable = intent.getBooleanExtra("can_share", true);
            config.needCopy = intent.getBooleanExtra("isNeedCopy", true);
            config.needReport = intent.getBooleanExtra("isNeedReport", false);
            config.proSource = intent.getStringExtra("pro_source");
            if (config.proSource == null) {
                config.proSource = "";
            }
        }
        // Runs even for a null intent, so a null intent gives needCopy true and the seven-entry
        // list, unlike createDefault.
        config.shareTypes = config.needCopy ? SHARE_TYPES_WITH_COPY : DEFAULT_SHARE_TYPES;
        return config;
    }
    
    // Getters and Setters
    public boolean isShareable() {
        return shareable;
    }
    
    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }
    
    public boolean isNeedCopy() {
        return needCopy;
    }
    
    public void setNeedCopy(boolean needCopy) {
        this.needCopy = needCopy;
        // Replaces any list set earlier through setShareTypes.
        this.shareTypes = needCopy ? SHARE_TYPES_WITH_COPY : DEFAULT_SHARE_TYPES;
    }
    
    public boolean isNeedReport() {
        return needReport;
    }
    
    public void setNeedReport(boolean needReport) {
        this.needReport = needReport;
    }
    
    public String getProSource() {
        return proSource;
    }
    
    public void setProSource(String proSource) {
        this.proSource = proSource;
    }
    
    public int[] getShareTypes() {
        return shareTypes;
    }
    
    public void setShareTypes(int[] shareTypes) {
        this.shareTypes = shareTypes;
    }


    @Override
    public String toString() {
        return "ShareConfig{" +
                "shareable=" + shareable +
                ", needCopy=" + needCopy +
                ", needReport=" + needReport +
                ", proSource='" + proSource + '\'' +
                '}';
    }
}
