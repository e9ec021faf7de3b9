/*
 * Callback contract with two separate success flags, plus inherited refresh start and stop hooks.
 */
package im.xingzhe.activity.bike.view;

public interface AddBikePlaceCommentView extends BikePlaceBaseView{
    void submitCommentResult(boolean isSuccess);
    void submitCommentImage(boolean isSuccess);
}
