/*
 * Creates or edits an offline event. Both submit methods first turn the chosen photos into one
 * semicolon-joined URL string through updateImages, then send the event to the server, then save
 * it locally, and report to the view on the main thread. updateImages passes http/https paths
 * through unchanged. For a local file it writes a rotated JPEG copy into the external cache dir
 * with generateThumb, then uploads that copy with updateImage, which deletes it after a successful
 * upload. The network and file work runs on the io scheduler, and onDestroy clears the shared view
 * so later callbacks skip it.
 */
package im.xingzhe.mvp.presetner;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.common.config.Constants;
import im.xingzhe.model.database.Event;
import im.xingzhe.mvp.view.i.IEventView;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

import upyun.api.utils.UpYunException;
import upyun.api.utils.UpYunUtils;

/**
 * 新建和修改线下活动Presenter
 */

public class EventPresenter {

    /**
     * Set to null by onDestroy; every subscriber callback checks it before use, so results that
     * arrive after destroy are dropped.
     */
    private IEventView.ICreateAndEditEventView mView;

    public EventPresenter(IEventView.ICreateAndEditEventView view) {
        mView = view;
    }

    /**
     * 提交修改活动
     * @param event
     * @param photoPath
     */
    public void updateEvent(final Event event, List<String> photoPath) {
        // The dialog is shown before the chain starts, and both onError and onNext dismiss it, so
        // every outcome closes it.
        mView.showLoadingDialog(R.string.event_create_toast_updating, true, null);
        // Emits one string: "" when there are no photos, otherwise the joined photo URLs.
        updateImages(photoPath)
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // Replaces the event's photo URL with the combined string, e.g. two photos
                        // give "urlA;urlB", and an empty list gives "".
                        event.setPhotoUrl(s);
                        Call call = BiciHttpClient.updateActivity(event);
                        // NetSubscribe wraps the OkHttp call as an Observable; the next step does
                        // not read the response string.
                        return Observable.create(new NetSubscribe(call));
                    }
                })
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        // The local save runs only after the server call emits, so a failed update
                        // leaves the local record unchanged.
                        event.save();
                        return Observable.just(true);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != mView) {
                            String msg = null;
                            // Only ApiException messages are passed on; network, IO or upload
                            // errors reach the view as null.
                            if (e instanceof NetSubscribe.ApiException) msg = e.getMessage();
                            mView.onUpdateFailed(msg);
                            mView.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (null != mView) {
                            if (aBoolean) mView.onUpdateSuccessful();
                            else mView.onUpdateFailed(null);
                            mView.dismissLoadingDialog();
                        }
                    }
                });
    }

    /**
     * 提交新建活动
     * @param event
     * @param photoPath
     */
    public void postEvent(final Event event, List<String> photoPath) {
        // Same dialog handling as updateEvent: onError and onNext both dismiss it.
        mView.showLoadingDialog(R.string.event_create_toast_creating, true, null);
        updateImages(photoPath)
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        event.setPhotoUrl(s);
                        final Call call = BiciHttpClient.createActivity(event);
                        return Observable.create(new NetSubscribe(call));
                    }
                })
                .flatMap(new Func1<String, Observable<Long>>() {

                    @Override
                    public Observable<Long> call(String response) {
                        long realEventId;
                        try {
                            // Reads data.activityId from the response; a missing field throws
                            // JSONException, which becomes an error below.
                            JSONObject json = new JSONObject(response);
                            JSONObject dataObj = json.getJSONObject("data");
                            realEventId = dataObj.getLong("activityId");
                            // Deleting first removes the row stored under the temporary id; after
                            // setId the save writes it again under the server id.
                            event.delete();

                            event.setTemp(false);
                            event.setId(realEventId);
                            event.setEventId(realEventId);
                            event.save();
                            return Observable.just(realEventId);
                        } catch (JSONException e) {
                            // A malformed response fails the chain, and onCreateFailed then gets
                            // null because this is not an ApiException.
                            return Observable.error(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != mView) {
                            String errorMsg = null;
                            if (e instanceof NetSubscribe.ApiException) errorMsg = e.getMessage();
                            mView.onCreateFailed(errorMsg);
                            mView.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onNext(Long eventId) {
                        if (null != mView) {
                            mView.onCreateSuccessful(eventId);
                            mView.dismissLoadingDialog();
                        }
                    }
                });
    }

    /**
     * Returns an Observable of one URL string; nothing is uploaded until the caller subscribes.
     */
    private Observable<String> updateImages(List<String> photoPath) {
        Observable<String> observable;
        if (null == photoPath || photoPath.isEmpty()) {
            observable = Observable.just("");
        }
        else {
            observable = Observable
                    .just(photoPath)
                    .flatMap(new Func1<List<String>, Observable<String>>() {
                        @Override
                        public Observable<String> call(List<String> photoPath) {
                            if (null == photoPath || photoPath.isEmpty())
                                return Observable.just(null);

                            List<Observable<String>> thumbList = new ArrayList<>();

                            try {
                                for (final String path : photoPath) {
                                    // Remote URLs are kept as they are, so photos already uploaded
                                    // during an earlier save are not uploaded again.
                                    if (path.startsWith("http://") || path.startsWith("https://"))
                                        thumbList.add(Observable.just(path));
                                    else {
                                        // An IOException from any thumbnail aborts the whole list
                                        // through the catch below; an OutOfMemoryError is not
                                        // caught here.
                                        String thumb = generateThumb(path);
                                        // A photo that gives no thumbnail is left out.
                                        if (null != thumb)
                                            thumbList.add(updateImage(thumb, ImageUtil.buildEventImagePath()));
                                    }
                                }
                            } catch (IOException e) {
                                return Observable.error(e);
                            }
                            // If every local photo was skipped, this emits "", the same as having
                            // no photos.
                            if (thumbList.isEmpty())
                                return Observable.just("");
                            return Observable.zip(thumbList, new FuncN<String>() {
                                @Override
                                public String call(Object... args) {
                                    //合并图片URL
                                    StringBuilder photoUrl = new StringBuilder();
                                    for (int j = 0; null != args && j < args.length; j++) {
                                        photoUrl.append(args[j].toString());
                                        // The separator goes only between items, so the string
                                        // never ends with ";".
                                        if (j < args.length - 1) photoUrl.append(";");
                                    }
                                    return photoUrl.toString();
                                }
                            });
                        }
                    });
        }
        return observable;
    }

    /**
     * 上传图片
     * @param local 图片本地地址
     * @param target 图片上传目标地址
     * @return
     */
    public Observable<String> updateImage(final String local, final String target) {
        // Uploads synchronously on the subscribing thread and emits UPYUN_HOST plus the path UpYun
        // returns.
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {

                try {
                    String urlPath = UpYunUtils.uploadToUPYun(local, target);

                    // If the subscriber has already unsubscribed, the URL is not emitted, but the
                    // local file is still deleted and onCompleted still runs.
                    if (!subscriber.isUnsubscribed())
                        subscriber.onNext(Constants.UPYUN_HOST + urlPath);

                    File file = new File(local);
                    if (file.exists()) file.delete();
                } catch (UpYunException e) {
                    // The UpYunException path returns before the delete, so a file whose upload
                    // failed stays on disk.
                    subscriber.onError(e);
                    return;
                }
                subscriber.onCompleted();
            }
        });
    }


    /**
     * 生成缩略图
     * @param path
     * @return
     */
    private String generateThumb(String path) throws IOException, OutOfMemoryError {
        // Returns null when there is no external cache dir or the image cannot be decoded; in the
        // second case the temp file is removed first.
        File cacheDir = App.getContext().getExternalCacheDir();
        if (null != cacheDir) {
            File f = File.createTempFile("event", null, cacheDir);

            // The rotation angle is read from the source file so the decoded bitmap can be turned
            // upright before it is written.
            int orientationDegree = CommonUtil.getImageDegree(path);
            Bitmap bitmap = ImageUtil.getCanUploadSourceImage(path);
            if (null != bitmap) {
                if (orientationDegree != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientationDegree);
                    // Rotates the whole bitmap; a 90° or 270° angle swaps its width and height.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }

                if (null != bitmap) {
                    FileOutputStream out = new FileOutputStream(f);
                    try {
                        // Writes a JPEG at quality 80; the finally block closes the stream even if
                        // compress throws.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    } finally {
                        out.close();
                    }
                }
                // The caller uploads this temp file, and updateImage deletes it after a successful
                // upload.
                return f.getAbsolutePath();
            }
            f.delete();
        }
        return null;
    }

    /**
     * Call when the view goes away so that pending callbacks stop touching it.
     */
    public void onDestroy() {
        mView = null;
    }
}
