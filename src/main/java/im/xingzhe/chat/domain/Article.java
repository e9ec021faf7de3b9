/*
 * Holds one article's title, body, share summary, two image URLs and detail link. Fields are
 * filled either one by one through setters or all at once from a JSON object. In the JSON object
 * the keys differ from the field names: share_content, pic, pop_pic and url feed shareContent,
 * artImageUrl, popImageUrl and detailUrl.
 */
package im.xingzhe.chat.domain;

import im.xingzhe.util.JsonValueUtils;

import org.json.JSONObject;

public class Article {
	private String title;	// 文章标题
    private String content;	// 文章内容
    private String shareContent; // 分享内容摘要
    private String artImageUrl;	// 文章图片
    /**
     * Filled from the JSON key pop_pic. It has no describing comment like its neighbours.
     */
    private String popImageUrl;
    private String detailUrl;	// 文章详情链接

	public Article() {

	}
	
	public String getArtImageUrl() {
		return artImageUrl;
	}

	public String getContent() {
		return content;
	}

	public String getDetailUrl() {
		return detailUrl;
	}
	
	public String getPopImageUrl() {
		return popImageUrl;
	}

	public String getShareContent() {
		return shareContent;
	}
	
	public String getTitle() {
		return title;
	}

    public void setArtImageUrl(String artImageUrl) {
        this.artImageUrl = artImageUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setPopImageUrl(String popImageUrl) {
        this.popImageUrl = popImageUrl;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each field is read through JsonValueUtils.getStringValue, keyed by the server's names rather
     * than the field names. Whatever that helper returns for an absent key lands in the field
     * unchanged.
     */
    public Article(JSONObject node) {
        title = JsonValueUtils.getStringValue("title", node);
        content= JsonValueUtils.getStringValue("content", node);
        shareContent = JsonValueUtils.getStringValue("share_content", node);
        artImageUrl = JsonValueUtils.getStringValue("pic", node);
        popImageUrl = JsonValueUtils.getStringValue("pop_pic", node);
        detailUrl = JsonValueUtils.getStringValue("url", node);
    }
}
