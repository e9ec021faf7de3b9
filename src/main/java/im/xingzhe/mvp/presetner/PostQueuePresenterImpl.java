/*
 * Sends queued posts such as topics and comments of seven kinds, one post per kind at a time.
 * Kinds are the bit flags 1 to 64. taskQueue holds the waiting posts per kind, and taskState holds
 * the bits of kinds with a send in flight. A send marks the post as sending (state 1) and uploads
 * its cached images in file order on the io scheduler. It appends the returned paths to the post,
 * then calls the kind's model send. Success deletes the post and starts the next of that kind;
 * failure retries twice, then sets state 2 and moves on. View callbacks come after a 500 ms delay.
 */
package im.xingzhe.mvp.presetner;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import im.xingzhe.App;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.mvp.model.PostQueueModelImpl;
import im.xingzhe.mvp.model.i.IPostQueueModel;
import im.xingzhe.mvp.presetner.i.IPostQueuePresenter;
import im.xingzhe.mvp.view.IPostQueueView;
import im.xingzhe.util.Enums;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.ImageUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 发送动态的队列处理
 */

public class PostQueuePresenterImpl implements IPostQueuePresenter {

    private IPostQueueModel postQueueModel;
    private IPostQueueView postQueueView;
    /**
     * Key is the post kind flag; each list is a FIFO of posts waiting for that kind.
     */
    private SparseArray<List<PostQueue>> taskQueue;
    /**
     * Bitmask of kinds with a send running. A bit is set in sendPostInternal and cleared in
     * sendNextOfType when that kind's list is empty.
     */
    private int taskState;

    /**
     * Strips "_cache" and compares the rest as numbers, so "2_cache" sorts before "10_cache",
     * unlike plain string order. Names that are not both digits compare as equal.
     */
    private Comparator<File> ImageFileCompare = new Comparator<File>() {

        @Override
        public int compare(File lhs, File rhs) {
            String lname = lhs.getName().replace("_cache", "");
            String rname = rhs.getName().replace("_cache", "");
            int ret = 0;
            if (lname.matches("[0-9]*") && rname.matches("[0-9]*")) {
                int l = Integer.valueOf(lname);
                int r = Integer.valueOf(rname);
                if (l > r)
                    ret = 1;
                else if (l < r)
                    ret = -1;
            }
            return ret;
        }
    };

    public PostQueuePresenterImpl(IPostQueueView postQueueView) {
        this.postQueueView = postQueueView;
        postQueueModel = new PostQueueModelImpl();
        taskQueue = new SparseArray<>();
        taskState = 0;
    }

    @Override
    public void resetSendingState() {
        // 发送中 -> 发送失败
        postQueueModel.resetState(1, 2);
    }

    @Override
    public synchronized void sendPostQueue() {
        // Posts from the model are merged into taskQueue; addToTaskQueue skips any that are
        // already listed.
        List<PostQueue> taskList = postQueueModel.getNeedSendList();
        for (PostQueue d : taskList) {
            addToTaskQueue(d);
        }

        for (int i = 0; i < taskQueue.size(); i++) {
            int key = taskQueue.keyAt(i);
            List<PostQueue> list = taskQueue.get(key);
            if (list == null || list.isEmpty()) {
                continue;
            }
            // Skips kinds already sending; their queued posts start later from sendNextOfType.
            // With taskState 1 and keys 1 and 2, key 1 is skipped and key 2 starts.
            if ((key & taskState) != 0)
                continue;
            if (App.networkState == Enums.NetworkState.wifi) {
                // On wifi only the head post of each idle kind starts. On mobile nothing is sent:
                // every queued post of that kind gets retry count 2 and is reported failed, while
                // staying in the list. With any other network state, nothing happens.
                sendPost(list.remove(0));
            } else if (App.networkState == Enums.NetworkState.mobile) {
                for (PostQueue data : list) {
                    data.setRetryTimes(2);
                    postQueueView.onSendFailed(data);
                }
            }
        }
    }

    private synchronized void addToTaskQueue(PostQueue data) {
        List<PostQueue> list = taskQueue.get(data.getType());
        if (list == null) {
            list = new LinkedList<>();
            taskQueue.put(data.getType(), list);
        }

        // contains uses PostQueue.equals to decide whether the post is already queued.
        if (!list.contains(data))
            list.add(data);
    }

    @Override
    public void sendPost(final PostQueue data) {
        // The only caller that passes true for the queue check: if a post of the same kind is in
        // flight, this one is queued instead of sent.
        sendPostInternal(data, true, true);
    }

    @Override
    public synchronized void deletePost(PostQueue data) {
        // Removes the cached images and their folder. The database row is deleted only if the post
        // was saved, and the post is dropped from its kind's list, with an empty list removed.
        // taskState is left as it is.
        File cacheDir = getCacheDir(data);
        if (cacheDir != null) {
            File[] files = cacheDir.listFiles();
            for (File file : files) {
                if (file.exists()) {
                    file.delete();
                }
            }
            if (cacheDir.exists()) {
                cacheDir.delete();
            }
        }
        if (data.getId() != null) {
            data.delete();
        }

        List<PostQueue> taskList = taskQueue.get(data.getType());
        if (taskList != null) {
            taskList.remove(data);
            if (taskList.size() == 0) {
                taskQueue.remove(data.getType());
            }
        }
    }

    private synchronized void sendPostInternal(final PostQueue data,
                                  boolean send_image_first, boolean add_to_task_queue) {
        // Internal calls pass false here because they are the chain already running for this kind.
        if (add_to_task_queue && (taskState & data.getType()) != 0) {
            addToTaskQueue(data);
            return;
        }
        if (send_image_first) {
            // 发送中
            data.setState(1);
            data.save();
            // The state and the kind bit are set before the image upload, so calls of the same
            // kind made meanwhile are queued.
            taskState = taskState | data.getType();
            // When image uploads start, the text send resumes from their onCompleted with
            // send_image_first false, so state and bit are not set a second time.
            if (sendImageFirst(data))
                return;
        }

        // One model call per kind flag; a kind outside these seven sends nothing.
        switch (data.getType()) {
            case 1:
                postQueueModel.sendTopic(data).subscribe(new PostQueueResultSubscriber(data));
                break;
            case 2:
                postQueueModel.sendTopicComment(data).subscribe(new PostQueueResultSubscriber(data));
                break;
            case 4:
                postQueueModel.sendClubNotice(data).subscribe(new PostQueueResultSubscriber(data));
                break;
            case 8:
                postQueueModel.sendClubComment(data).subscribe(new PostQueueResultSubscriber(data));
                break;
            case 16:
                postQueueModel.sendWorkoutComment(data).subscribe(new PostQueueResultSubscriber(data));
                break;
            case 32:
                postQueueModel.sendDorrorixComment(data).subscribe(new PostQueueResultSubscriber(data));
                break;
            case 64:
                postQueueModel.sendShopComment(data).subscribe(new PostQueueResultSubscriber(data));
                break;
            default:
                break;
        }
    }

    /**
     * Returns false when there is no cache folder or it holds no files, so the caller sends the
     * text at once.
     */
    private boolean sendImageFirst(final PostQueue data) {
        final File dir = getCacheDir(data);
        if (dir == null)
            return false;
        File images[] = dir.listFiles();
        if (images == null || images.length == 0)
            return false;
        List<File> list = Arrays.asList(images);
        // Sorting keeps the appended paths in the original picture order (0_cache, 1_cache, ...).
        Collections.sort(list, ImageFileCompare);

        Observable.from(list).subscribeOn(Schedulers.io())
                .flatMap(new Func1<File, Observable<String>>() {
                    @Override
                    public Observable<String> call(File file) {
                        String path = postQueueModel.uploadImage(file.getAbsolutePath(),
                                data.getType());
                        // A file is deleted as soon as it uploads, so a retry only uploads the
                        // rest. With three images and the second failing, path 0 is kept, onNext
                        // throws, onError retries, and files 1 and 2 are uploaded and appended
                        // after path 0.
                        if (!TextUtils.isEmpty(path))
                            file.delete();
                        return Observable.just(path);
                    }
                })
                .subscribe(new Subscriber<String>() {
                    // Set by onError so that onCompleted never sends the text after a failed
                    // image.
                    boolean error = false;
                    @Override
                    public void onCompleted() {
                        if (error)
                            return;
                        File[] files = dir.listFiles();
                        for (File file : files) {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        if (dir.exists()) {
                            dir.delete();
                        }
                        // Sends the text with no image step and no queue check, because this chain
                        // already owns the kind bit.
                        sendPostInternal(data, false, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        error = true;
                        sendFailed(data);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String path) {
                        if (path == null) {
                            // Throwing from onNext routes the subscription to onError, which
                            // starts the retry logic.
                            throw new IllegalStateException("image upload failed !");
                        }
                        String origin = data.getImages();
                        if (!TextUtils.isEmpty(origin))
                            path = origin + ";" + path;
                        // Paths are joined with ";" onto any already saved, and they are saved
                        // after each image.
                        data.setImages(path);
                        data.save();
                    }
                });
        return true;
    }

    /**
     * Turns the model's Boolean into the next step: true goes to sendNext, while false or an error
     * goes to sendFailed.
     */
    private class PostQueueResultSubscriber extends Subscriber<Boolean> {

        private PostQueue data;

        private PostQueueResultSubscriber(PostQueue data) {
            this.data = data;
        }

        @Override
        public void onError(Throwable e) {
            sendFailed(data);
            e.printStackTrace();
        }

        @Override
        public void onNext(Boolean aBoolean) {
            if (aBoolean)
                sendNext(data);
            else
                sendFailed(data);
        }

        @Override
        public void onCompleted() {

        }
    }

    private synchronized void sendNext(PostQueue data) {
        // Deleting the row before the view callback means the sent post is gone from storage when
        // the view hears of it.
        data.delete();
        Observable.just(data)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<PostQueue>() {
                    @Override
                    public void call(PostQueue postQueue) {
                        postQueueView.onSendSucceed(postQueue);
                    }
                });

        sendNextOfType(data.getType());
    }

    private synchronized void sendNextOfType(int type) {
        List<PostQueue> list = taskQueue.get(type);
        if (list != null && !list.isEmpty()) {
            // The next post of the kind runs with the image step and without the queue check,
            // keeping the bit set.
            sendPostInternal(list.remove(0), true, false);
        } else {
            // With no posts left, only this kind's bit is cleared: taskState 3 with type 1 gives 3
            // & ~1 = 2.
            taskState = taskState & (~type);
        }
    }

    private synchronized void sendFailed(PostQueue data) {
        // A fresh post fails with count 0 and is resent with count 1. It fails again and is resent
        // with count 2. On the third failure it gets state 2, its count is reset to 0, and the
        // kind moves on.
        if (data.getRetryTimes() < 2) {
            data.setRetryTimes(data.getRetryTimes() + 1);
            data.save();
            sendPostInternal(data, true, false);
        } else {
            // 发送失败
            data.setState(2);
            data.setRetryTimes(0);
            data.save();
            sendNextOfType(data.getType());
            Observable.just(data)
                    .delay(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<PostQueue>() {
                        @Override
                        public void call(PostQueue data) {
                            postQueueView.onSendFailed(data);
                        }
                    });
        }
    }

    @Override
    public void cacheImage(PostQueue data, List<String> paths) {
        // Needs a saved post, since getCacheDir returns null without an id, and nothing is cached
        // then.
        File dir = getCacheDir(data);
        if (dir == null)
            return;
        File dir2 = ImageUtil.buildTakePhotoDir();
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            if (file.exists()) {
                switch (data.getType()) {
                    case 1:
                    case 2:
                    case 4:
                    case 8:
                    case 16:
                    case 32:
                    case 64:
                        // For the seven known kinds, each picture is stored as JPEG quality 80
                        // named by its index in paths. A missing source file leaves a gap in the
                        // numbers, which the comparator still orders.
                        Bitmap bitmap = ImageUtil.getCanUploadSourceImage(file.getPath(), true);
                        ImageUtil.storeJPGImage(bitmap, dir.getAbsolutePath()
                                + File.separator + i + "_cache", 80);
                        break;
                    default:
                        FileUtils.copyFile(file, dir, i + "_cache");
                        break;
                }
                // Originals in the take-photo folder are deleted once cached; pictures from
                // elsewhere are kept.
                if (dir2 != null && dir2.equals(file.getParentFile())) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public boolean isValid(PostQueue data) {
        return postQueueModel.isDataValid(data);
    }

    /**
     * Builds the per-post folder external cache/kind name/id and creates it if absent. It returns
     * null for a post with no id, an unknown kind, or a failed mkdirs.
     */
    private File getCacheDir(PostQueue data) {
        if (data.getId() == null)
            return null;
        File dir = App.getContext().getExternalCacheDir();
        String type_name;
        switch (data.getType()) {
            case 1:
                type_name = "topic";
                break;
            case 2:
                type_name = "topic_comment";
                break;
            case 4:
                type_name = "club_notice";
                break;
            case 8:
                type_name = "club_comment";
                break;
            case 16:
                type_name = "workout_comment";
                break;
            case 32:
                type_name = "dorrorix_comment";
                break;
            case 64:
                type_name = "shop_comment";
                break;
            default:
                return null;
        }
        File cache = new File(dir, type_name + File.separator + data.getId());
        if (!cache.exists()) {
            if (!cache.mkdirs()) {
                return null;
            }
        }
        return cache;
    }
}
