package im.xingzhe.model.json;

import java.io.Serializable;

/**
 * An insurance that the user holds (User's insurance JSON): its title, page and creation time.
 */
public class UserInsurance implements Serializable {

    private String title;
    private String link;
    private long createTime;

    public UserInsurance() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
