package dorrorix.listeners;

/**
 * 点击评论回复
 */
public interface CommentReplyListener {
    /**
     * Receives only the Dorrorix id, not the Dorrorix object that other listeners get.
     */
    void onCommentReplyClick(int dorrorixId);
}
