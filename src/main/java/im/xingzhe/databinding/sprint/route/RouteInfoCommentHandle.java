/*
 * One callback for a comment reply click, identified only by its int position.
 */
package im.xingzhe.databinding.sprint.route;

public interface RouteInfoCommentHandle {

    void onCommentReplyClick(int position);
}
