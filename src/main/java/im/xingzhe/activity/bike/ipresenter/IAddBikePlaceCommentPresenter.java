/*
 * Presenter contract for posting a bike place comment, either directly or after first uploading
 * its local images through the given directory.
 */
package im.xingzhe.activity.bike.ipresenter;

import im.xingzhe.activity.bike.bean.PlaceComment;

import java.util.ArrayList;

public interface IAddBikePlaceCommentPresenter {
    void submitImage(ArrayList<String> imgUrl,String bikePlaceImageDir, PlaceComment placeComment, int bid);

    void submitComment(PlaceComment placeComment, int bid);

}
