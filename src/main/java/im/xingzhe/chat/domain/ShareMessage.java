package im.xingzhe.chat.domain;

import im.xingzhe.util.JsonValueUtils;

import org.json.JSONObject;

/**
 * A web page to share or open: title, summary, address, the share icon and the article picture.
 */
public class ShareMessage {
    private String title;
    private String content;
    private String url;
    private String iconUrl;
    private String imageUrl;

    public ShareMessage() {
    }

    /**
     * An article of a chat article message: title, content, url and pic (its picture, also the
     * share icon), as Article reads them.
     */
    public ShareMessage(JSONObject node) {
        title = JsonValueUtils.getStringValue("title", node);
        content = JsonValueUtils.getStringValue("content", node);
        url = JsonValueUtils.getStringValue("url", node);
        imageUrl = JsonValueUtils.getStringValue("pic", node);
        iconUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
