/*
 * Posts a comment on a bike place, optionally after uploading its photos one at a time.
 * submitImage stores the comment, target id, path list and work directory in fields. uploadImage
 * then re-encodes each picked image as a JPEG in that directory and hands it to an ImageUploadTask
 * on the shared thread pool. Each successful upload appends the hosted URL to the comment and
 * starts the next index. After the last one, the directory is cleaned and submitComment sends
 * everything through AddBikePlaceCommentModel. Results reach AddBikePlaceCommentView, and view
 * updates from upload callbacks are posted to the UI thread.
 */
package im.xingzhe.activity.bike.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.facebook.react.bridge.UiThreadUtil;

import im.xingzhe.activity.bike.bean.PlaceComment;
import im.xingzhe.activity.bike.ipresenter.IAddBikePlaceCommentPresenter;
import im.xingzhe.activity.bike.model.AddBikePlaceCommentModel;
import im.xingzhe.activity.bike.view.AddBikePlaceCommentView;
import im.xingzhe.thread.BaseTaskWithCallBack;
import im.xingzhe.thread.ImageUploadTask;
import im.xingzhe.thread.ThreadPools;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public class AddBikePlaceCommentPresenter implements IAddBikePlaceCommentPresenter {
    public static final int ACTION_BIKE_PLACE_ADD_COMMENT = 3;
    private AddBikePlaceCommentModel carCommentSubmitModel;
    private AddBikePlaceCommentView addBikePlaceCommentView;
    private PlaceComment placeComment;
    private int bid;
    private ArrayList<String> urlList;
    private String bikePlaceDir;
    /**
     * Counts successful uploads in the current batch. Since a success always triggers the next
     * index, it equals the index just finished plus one. It is reset to zero when the batch ends,
     * whether it succeeds or fails.
     */
    private int submitImageUrlCount = 0;
    private String dir;

    @Override
    public void submitImage(ArrayList<String> imgUrl, String bikePlaceImageDir, PlaceComment placeComment, int bid) {
        this.placeComment = placeComment;
        this.bid = bid;
        this.bikePlaceDir = bikePlaceImageDir;
        this.urlList = imgUrl;
        this.dir = bikePlaceImageDir;
        // The batch starts at index 0, so imgUrl must hold at least one path; an empty list makes
        // urlList.get(0) throw IndexOutOfBoundsException.
        uploadImage(0);
    }

    public void uploadImage(int currentIndex) {
        Bitmap bitmap = ImageUtil.getCanUploadSourceImage(urlList.get(currentIndex), true);
        // Names the copy by the current time in milliseconds, so successive uploads don't
        // overwrite one another in dir.
        String filepath = dir + File.separator + System.currentTimeMillis() + ".jpg";
        // Saves at JPEG quality 80; the file uploaded is this copy, not the picked original.
        ImageUtil.storeJPGImage(bitmap, filepath, 80);
        uploadImageToUPYun(filepath, urlList.size(), currentIndex);
    }

    /**
     * urlCount is the batch size and currentIndex is the image just sent; both are final so the
     * anonymous callback can read them.
     */
    private void uploadImageToUPYun(String sourceFile, final int urlCount, final int currentIndex) {
        Map<String, String> param = new HashMap<>();
        param.put("sourceFile", sourceFile);
        param.put("saveKey", ImageUtil.buildBikePlaceImagePath());
        ImageUploadTask<String> task = new ImageUploadTask<>(param);
        task.setOnGetResultListener(new BaseTaskWithCallBack.OnGetResultListener<String>() {
            @Override
            public void getResult(boolean success, String path) {
                if (success) {
                    String value = "http://static.image-host.example/" + path;
                    String photoUrls = placeComment.getImageUrl();
                    // Joins hosted URLs with ';' in upload order: after uploads a.jpg then b.jpg,
                    // the field holds prefix+a.jpg;prefix+b.jpg.
                    if (TextUtils.isEmpty(photoUrls)) {
                        placeComment.setImageUrl(value);
                    } else {
                        placeComment.setImageUrl(photoUrls+";"+value);
                    }
                    submitImageUrlCount += 1;
                    // Example with three images: successes at indices 0, 1 and 2 bring the count
                    // to 1, 2 and 3. Only the third equals urlCount and triggers the comment
                    // submit.
                    if (submitImageUrlCount == urlCount) {
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The counter is reset before submitting so a later submitImage
                                // call starts a fresh batch. Cleaning bikePlaceDir removes the
                                // JPEG copies made by uploadImage.
                                submitImageUrlCount = 0;
                                FileUtils.cleanDirectory(bikePlaceDir);
                                addBikePlaceCommentView.submitCommentImage(true);
                                submitComment(placeComment, bid);
                            }
                        });
                    }else {
                        uploadImage(currentIndex+1);
                    }
                } else {
                    // A failed upload ends the batch: no further index is tried and the comment is
                    // not submitted.
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addBikePlaceCommentView.submitCommentImage(false);
                            submitImageUrlCount = 0;
                        }
                    });
                }
            }
        });
        ThreadPools.getInstance().addTask(task);
    }

    public AddBikePlaceCommentPresenter(AddBikePlaceCommentView addBikePlaceCommentView) {
        this.addBikePlaceCommentView = addBikePlaceCommentView;
        carCommentSubmitModel = new AddBikePlaceCommentModel();
    }

    @Override
    public void submitComment(PlaceComment placeComment, int bid) {
        // Sends the grade, the text and the ';'-joined image URLs with action code
        // ACTION_BIKE_PLACE_ADD_COMMENT (3). When called without uploading, the image URL is
        // whatever the caller's PlaceComment already held.
        carCommentSubmitModel.submitComment(bid, placeComment.getGrade(), placeComment.getContent(), placeComment.getImageUrl(), ACTION_BIKE_PLACE_ADD_COMMENT, new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On error, both the image and comment callbacks report failure; stopRefresh is
                // called only on the onNext path.
                addBikePlaceCommentView.submitCommentImage(false);
                addBikePlaceCommentView.submitCommentResult(false);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                addBikePlaceCommentView.stopRefresh();
                addBikePlaceCommentView.submitCommentResult(aBoolean);
            }
        });
    }
}
