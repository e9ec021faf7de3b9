/*
 * Plain mutable holder for a media item's id, path, title, size and duration, with no logic.
 */
package im.xingzhe.chat.domain;

/**
 * Media entity
 */
public class VideoEntity {
    public int  ID;
    public String filePath;
    public String title;
    public int size;
    public int duration;

}
