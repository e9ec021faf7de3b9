/*
 * This is a plain data bean with no logic of its own. fastjson creates it with the public
 * no-argument constructor and fills it through the setters. Each field's JSONField annotation ties
 * its camelCase name to the server's snake_case key. Renaming a Java field is therefore harmless,
 * but changing an annotation string breaks the mapping for that value.
 */
package im.xingzhe.model.json;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A reply that the user wrote in the topic forum, with the topic it is under and whom it answers
 * (the "my replies" list).
 */
public class MyPostReply {

    /**
     * topic_id, topic_title and topic_content identify and preview the topic the reply sits under.
     */
    @JSONField(name = "topic_id")
    private long topicId;
    @JSONField(name = "topic_title")
    private String topicTitle;
    @JSONField(name = "topic_content")
    private String topicContent;
    /**
     * comment_id and comment_content are the reply itself.
     */
    @JSONField(name = "comment_id")
    private long commentId;
    @JSONField(name = "comment_content")
    private String commentContent;
    /**
     * user_id and user_name are a user attached to the reply, paired with informed_user_id and
     * informed_user_name, the user it is addressed to.
     */
    @JSONField(name = "user_id")
    private long userId;
    @JSONField(name = "user_name")
    private String userName;
    @JSONField(name = "informed_user_id")
    private long informedUserId;
    @JSONField(name = "informed_user_name")
    private String informedUserName;

    /**
     * fastjson needs this public no-argument constructor to create the object before it sets any
     * field.
     */
    public MyPostReply() {
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getInformedUserId() {
        return informedUserId;
    }

    public void setInformedUserId(long informedUserId) {
        this.informedUserId = informedUserId;
    }

    public String getInformedUserName() {
        return informedUserName;
    }

    public void setInformedUserName(String informedUserName) {
        this.informedUserName = informedUserName;
    }

}
