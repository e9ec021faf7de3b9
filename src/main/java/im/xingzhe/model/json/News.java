/*
 * Models one news article from the server, mapping snake_case JSON keys onto fields through
 * fastjson's JSONField, and carries it between Android components as a Parcelable. Besides the
 * content (title, body, image, source and publish time) it holds engagement counters and integer
 * flags for the guide link and for comments. Every getter returns the stored value unchanged
 * except getNewsImage, which adds a suffix to the stored image address. Writing to and reading
 * from a Parcel share one field order, so a new field must be added at the same position in both.
 */
package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class News implements Parcelable {
    @JSONField(name = "d_type")
    private int dtype;

    @JSONField(name = "publish_time")
    private long publishTime;

    @JSONField(name = "title")
    private String newsTitle;

    @JSONField(name = "pic_url")
    private String newsImage;

    @JSONField(name = "content")
    private String newsDesc;

    @JSONField(name = "id")
    private int id;

    @JSONField(name = "n_type")
    private int newType;

    @JSONField(name = "click")
    private int clickCount;

    @JSONField(name = "source")
    private String source;

    /**
     * Kept as the integer the server sends, not a boolean; this class does no conversion.
     */
    @JSONField(name = "allow_guide")
    private int allowGuide;        // 是否允许引导

    @JSONField(name = "guide_content")
    private String guideContent;        // 引导内容

    @JSONField(name = "jump")
    private String guideLink;        // 引导链接

    @JSONField(name = "allow_comment")
    private int allowComment;        // 是否允许评论

    @JSONField(name = "comment_count")
    private int commentCount;        // 评论总数

    @JSONField(name = "like_count")
    private int likeCount;            // 点赞总数

    /**
     * fastjson builds instances through this no-argument constructor and then fills the fields.
     */
    public News() {
    }

    public int getAllowComment() {
        return allowComment;
    }

    public int getAllowGuide() {
        return allowGuide;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getDtype() {
        return dtype;
    }

    public String getGuideContent() {
        return guideContent;
    }

    public String getGuideLink() {
        return guideLink;
    }

    public int getId() {
        return id;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getNewType() {
        return newType;
    }

    public String getNewsDesc() {
        return newsDesc;
    }

    public String getNewsImage() {
        // Adds a fixed suffix on every call, so a stored "a.jpg" comes back as "a.jpg!bangAvatar".
        // The setter stores the bare value, so setNewsImage(getNewsImage()) would add the suffix
        // twice.
        return newsImage + "!bangAvatar";
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getSource() {
        return source;
    }

    public void setAllowComment(int allowComment) {
        this.allowComment = allowComment;
    }

    public void setAllowGuide(int allowGuide) {
        this.allowGuide = allowGuide;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setDtype(int dtype) {
        this.dtype = dtype;
    }

    public void setGuideContent(String guideContent) {
        this.guideContent = guideContent;
    }

    public void setGuideLink(String guideLink) {
        this.guideLink = guideLink;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setNewType(int newType) {
        this.newType = newType;
    }

    public void setNewsDesc(String newsDesc) {
        this.newsDesc = newsDesc;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout that News(Parcel) reads back by position, so the two
        // must change together. The raw newsImage is written, not the suffixed value from the
        // getter.
        dest.writeInt(this.dtype);
        dest.writeLong(this.publishTime);
        dest.writeString(this.newsTitle);
        dest.writeString(this.newsImage);
        dest.writeString(this.newsDesc);
        dest.writeInt(this.id);
        dest.writeInt(this.newType);
        dest.writeInt(this.clickCount);
        dest.writeString(this.source);
        dest.writeInt(this.allowGuide);
        dest.writeString(this.guideContent);
        dest.writeString(this.guideLink);
        dest.writeInt(this.allowComment);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.likeCount);
    }

    protected News(Parcel in) {
        // Reads each field by position in the order writeToParcel wrote it; one misplaced readInt
        // or readString would corrupt every later field.
        this.dtype = in.readInt();
        this.publishTime = in.readLong();
        this.newsTitle = in.readString();
        this.newsImage = in.readString();
        this.newsDesc = in.readString();
        this.id = in.readInt();
        this.newType = in.readInt();
        this.clickCount = in.readInt();
        this.source = in.readString();
        this.allowGuide = in.readInt();
        this.guideContent = in.readString();
        this.guideLink = in.readString();
        this.allowComment = in.readInt();
        this.commentCount = in.readInt();
        this.likeCount = in.readInt();
    }

    /**
     * Android uses this to rebuild News objects from a Parcel; newArray only allocates an array of
     * null slots.
     */
    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
