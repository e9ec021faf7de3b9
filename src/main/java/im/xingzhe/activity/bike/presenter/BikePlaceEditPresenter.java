/*
 * Presenter for editing a bike place. It uploads the chosen images to UpYun one at a time and
 * writes their URLs into the place, then submits the edit or deletes the place through the model.
 * submitImage stores the list, place and icon flag in fields and starts the chain. Each successful
 * upload starts the next one until the count equals the list size, at which point the view gets
 * the updated place. A failed or empty upload resets the counter, reports failure and ends the
 * chain.
 */
package im.xingzhe.activity.bike.presenter;

import android.text.TextUtils;

import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.imodel.IBikePlaceEditModel;
import im.xingzhe.activity.bike.ipresenter.IBikePlaceEditPresenter;
import im.xingzhe.activity.bike.model.BikePlaceEditModel;
import im.xingzhe.activity.bike.view.BikePlaceEditView;
import im.xingzhe.common.config.Constants;
import im.xingzhe.util.ImageUtil;

import java.util.ArrayList;

import rx.Subscriber;

import upyun.api.utils.UpYunUtils;

public class BikePlaceEditPresenter implements IBikePlaceEditPresenter {

    public static final int ACTION_BIKE_PLACE_EDIT = 2;
    public static final int ACTION_BIKE_PLACE_DELETE = 5;

    private BikePlaceEditView placeEditView;

    private IBikePlaceEditModel placeEditModel;

    /**
     * 提交图片次数
     */
    private int submitImageUrlCount = 0;
    /**
     * 提交的图片地址
     */
    ArrayList<String> urlList;
    /**
     * 单车地点
     */
    private Place place;
    /**
     * 图片是否为图标
     */
    private boolean bikeIcon;

    public BikePlaceEditPresenter(BikePlaceEditView placeEditView) {
        this.placeEditView = placeEditView;
        placeEditModel = new BikePlaceEditModel();
    }

    @Override
    public void submitImage(final ArrayList<String> imageList, final Place place, final boolean bikeIcon) {
        this.place = place;
        this.bikeIcon = bikeIcon;
        // Stores the caller's list itself, not a copy.
        this.urlList = imageList;
        // imageList must hold at least one path, since get(0) throws on an empty list.
        uploadImage(imageList.get(0));
    }

    public void uploadImage(String path) {
        // The path the subscriber receives is appended to Constants.UPYUN_HOST to form the stored
        // URL.
        UpYunUtils.uploadImageToUPYun(path, ImageUtil.buildBikePlaceImagePath(), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                submitImageUrlCount = 0;
                placeEditView.submitImageResult(null, false);
            }

            @Override
            public void onNext(String imagePath) {
                // An empty path is treated like an error: the counter is reset, failure is
                // reported and no further upload starts.
                if (TextUtils.isEmpty(imagePath)) {
                    submitImageUrlCount = 0;
                    placeEditView.submitImageResult(null, false);
                    return;
                }
                String url = Constants.UPYUN_HOST + imagePath;
                // With bikeIcon set, only the first image becomes the icon; clearing the flag
                // sends later images to the face images.
                if (submitImageUrlCount == 0 && bikeIcon) {
                    place.setBikePlaceIcon(url);
                    bikeIcon = false;
                } else {
                    String face = place.getBikePlaceFaceImages();
                    if (TextUtils.isEmpty(face)) {
                        place.setBikePlaceFaceImages(url);
                    } else {
                        // Face images form a comma-separated string: "a" plus url b gives "a,b",
                        // and "a," plus b also gives "a,b" without a doubled comma.
                        if (face.endsWith(",")) {
                            place.setBikePlaceFaceImages(face + url);
                        } else {
                            place.setBikePlaceFaceImages(face + "," + url);
                        }
                    }
                }
                submitImageUrlCount++;
                // Example with three paths and bikeIcon true: the first becomes the icon, and the
                // second and third are appended to the face images. After the third, the count
                // reaches 3, is reset, and the view receives the place.
                if (submitImageUrlCount == urlList.size()) {
                    submitImageUrlCount = 0;
                    placeEditView.submitImageResult(place, true);
                } else {
                    // The next upload starts from inside this callback, so images upload strictly
                    // one after another.
                    uploadImage(urlList.get(submitImageUrlCount));
                }
            }
        });
    }

    @Override
    public void submitBikePlaceEdit(Place place, String serviceType) {
        // Unlike deleteBikePlace, this does not start the refresh indicator, though both callbacks
        // stop it.
        placeEditModel.submitEditBikePlace(ACTION_BIKE_PLACE_EDIT, place, serviceType, new Subscriber<Place>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                placeEditView.stopRefresh();
                // Failure is reported to the view as a null place.
                placeEditView.submitEditResult(null);
            }

            @Override
            public void onNext(Place place) {
                placeEditView.stopRefresh();
                placeEditView.submitEditResult(place);
            }
        });
    }

    @Override
    public void deleteBikePlace(int pid) {
        placeEditView.startRefresh();
        placeEditModel.deleteBikePlace(ACTION_BIKE_PLACE_DELETE, pid, new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                placeEditView.stopRefresh();
            }

            @Override
            public void onError(Throwable e) {
                placeEditView.stopRefresh();
                // Failure is reported as false, the same value a negative result from the model
                // gives.
                placeEditView.deleteBikePlace(false);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                placeEditView.stopRefresh();
                placeEditView.deleteBikePlace(aBoolean);
            }
        });
    }
}
