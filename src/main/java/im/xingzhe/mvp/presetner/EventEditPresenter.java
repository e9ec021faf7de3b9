/*
 * Creates or updates an event, uploading its photos first. uploadImages turns a list of photo
 * paths into one semicolon-joined URL string. Remote URLs pass through unchanged. Local files are
 * compressed as JPEG into the external cache and uploaded to UpYun through updateImage. zip waits
 * for every upload. postEvent and updateEvent put that string on the Event as its photo URL, send
 * the create or update request, then save the Event locally. The whole chain runs on the io
 * scheduler and reports to the view on the main thread. onDestroy clears the view so that pending
 * callbacks skip it.
 */
package im.xingzhe.mvp.presetner;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.common.config.Constants;
import im.xingzhe.model.database.Event;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.BitmapUtil2;
import im.xingzhe.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.contract.ClubEditViews;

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

public class EventEditPresenter {

    /**
     * Set to null by onDestroy. The callbacks check for null, but postEvent and updateEvent call
     * showLoadingDialog directly, so they must run before onDestroy.
     */
    private ClubEditViews.ClubSaveView view;

    public EventEditPresenter(ClubEditViews.ClubSaveView view) {
        this.view = view;
    }

    private Observable<String> uploadImages(List<String> images){
        // With no photos the result is an empty string, and the request still goes out with an
        // empty photo URL.
        if (images == null || images.isEmpty()){
            return Observable.just("");
        }
        return Observable.just(images)
                .flatMap(new Func1<List<String>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<String> photos) {
                        if (photos == null || photos.isEmpty()){
                            return Observable.just(null);
                        }
                        List<Observable<String>> urlObservables = new ArrayList<>();
                        // A single IOException from compressing any photo aborts the whole list
                        // with an error.
                        try {
                            for (String photo : photos) {
                                if (photo.startsWith("http://") || photo.startsWith("https://")) {
                                    urlObservables.add(Observable.just(photo));
                                    continue;
                                }
                                String path = compressImageToCache(photo);
                                // A null path comes back when there is no external cache dir or
                                // the bitmap could not be loaded. That photo is skipped, so the
                                // result can have fewer entries than the input.
                                if (path == null) {
                                    continue;
                                }
                                urlObservables.add(updateImage(path, BitmapUtil2.buildEventImagePath()));
                            }
                        }catch (IOException e){
                            return Observable.error(e);
                        }
                        // Every photo was skipped, so the chain emits an empty string as if there
                        // were no photos.
                        if (urlObservables.isEmpty()) {
                            return Observable.just("");
                        }
                        return Observable.zip(urlObservables, new FuncN<String>() {
                            @Override
                            public String call(Object... args) {
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; args != null && i < args.length; i++) {
                                    builder.append(args[i].toString());
                                    if (i < args.length - 1) {
                                        builder.append(";");
                                    }
                                }
                                return builder.toString();
                            }
                        });
                    }
                });
    }

    public void postEvent(final Event event, List<String> photos){
        view.showLoadingDialog(R.string.event_create_toast_creating, true, null);
        uploadImages(photos)
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String url) {
                        // The URL is set before the request is built so that createActivity sends
                        // it.
                        event.setPhotoUrl(url);
                        Call call = BiciHttpClient.createActivity(event);
                        return Observable.create(new NetSubscribe(call));
                    }
                })
                .flatMap(new Func1<String, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(String response) {
                        try{
                            // The server id is read from data.activityId. A missing field throws
                            // JSONException, which reaches onError.
                            JSONObject json = new JSONObject(response);
                            JSONObject data = json.getJSONObject("data");
                            long activityId = data.getLong("activityId");
                            // The local record is deleted before its id changes. It is then saved
                            // again with temp cleared and both id and eventId set to the server
                            // id.
                            event.delete();
                            event.setTemp(false);
                            event.setId(activityId);
                            event.setEventId(activityId);
                            event.save();

                            return Observable.just(activityId);
                        }catch (JSONException e){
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
                        if (view != null) {
                            String message = null;
                            // Only an ApiException's message is passed on. Any other error passes
                            // null to onCreateFailed.
                            if (e instanceof NetSubscribe.ApiException) {
                                message = e.getMessage();
                            }
                            view.onCreateFailed(message);
                            view.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onNext(Long id) {
                        if (view != null) {
                            view.onCreateSuccessful(id);
                            view.dismissLoadingDialog();
                        }
                    }
                });
    }



    /**
     * Same upload step as postEvent, but the event goes to updateActivity.
     */
    public void updateEvent(final Event event, List<String> photos){
        view.showLoadingDialog(R.string.event_create_toast_updating, true, null);
        uploadImages(photos)
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String url) {
                        event.setPhotoUrl(url);
                        Call call = BiciHttpClient.updateActivity(event);
                        return Observable.create(new NetSubscribe(call));
                    }
                })
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String response) {
                        // The reply body is not parsed. Any successful network reply saves the
                        // event with its new photo URL and emits true.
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
                        if (view != null) {
                            String message = null;
                            if (e instanceof NetSubscribe.ApiException) {
                                message = e.getMessage();
                            }
                            view.onUpdateFailed(message);
                            view.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onNext(Boolean successful) {
                        if (view != null) {
                            if (successful){
                                view.onUpdateSuccessful();
                            }else{
                                view.onUpdateFailed(null);
                            }
                            view.dismissLoadingDialog();
                        }
                    }
                });
    }

    public void onDestroy(){
        view = null;
    }




    /**
     * Writes a JPEG copy of the image at quality 80 into a temp file named with the prefix "event"
     * in the external cache, and returns that file's path. It returns null when there is no cache
     * dir, and also when the source bitmap cannot be loaded, in which case the temp file is
     * deleted first. OutOfMemoryError is declared but not caught by the caller.
     */
    private String compressImageToCache(String path) throws IOException, OutOfMemoryError{
        File dir = App.getContext().getExternalCacheDir();
        if (dir == null){
            return null;
        }
        File compressFile = File.createTempFile("event", null, dir);
        int degree = CommonUtils.getImageDegree(path);
        Bitmap bitmap = BitmapUtil2.getCanUploadSourceImage(path);
        if (bitmap == null){
            compressFile.delete();
            return null;
        }
        // A non-zero degree, such as 90, creates a new filtered bitmap rotated by that many
        // degrees. With 0 the original bitmap is written unchanged.
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(
                    bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (bitmap != null) {
            // try-with-resources closes the stream even if compress throws.
            try (FileOutputStream out = new FileOutputStream(compressFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        return compressFile.getAbsolutePath();
    }

    /**
     * Uploads synchronously on the subscribing thread and emits Constants.UPYUN_HOST followed by
     * the path UpYun returns. After a successful upload the file at iconPath is deleted, which
     * here is the compressed cache copy. On UpYunException only an error is emitted and the file
     * is kept.
     */
    public Observable<String> updateImage(final String iconPath, final String activityImagePath) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String uploadPath = UpYunUtils.uploadToUPYun(iconPath, activityImagePath);
                    // If the subscriber has gone, nothing is emitted, but the file is still
                    // deleted and onCompleted still called.
                    if (!subscriber.isUnsubscribed()){
                        subscriber.onNext(Constants.UPYUN_HOST + uploadPath);
                    }

                    File file = new File(iconPath);
                    if (file.exists()){
                        file.delete();
                    }
                } catch (UpYunException e) {
                    subscriber.onError(e);
                    return;
                }
                subscriber.onCompleted();
            }
        });
    }
}
