/*
 * Sends queued posts in the background, one at a time for each post type, and uploads any cached
 * images before the post body. Each type is a single bit from 1 to 64. The sendingTypes bitmask
 * marks types with a send in flight, and posts of a busy type wait in queueByType. A send runs
 * from sendQueueItem through uploadImages, back to sendQueueItem and on to SendSubscriber. It ends
 * in handleSendSucceededLocal or in retryOrFail, and both then use sendNextOfType to start the
 * next waiting post or clear the type's bit.
 */
package im.xingzhe.mvp.presetner;

import android.text.TextUtils;
import android.util.SparseArray;

import im.xingzhe.App;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.mvp.model.PostQueueRepository;
import im.xingzhe.mvp.presetner.workout.QueuedPostPresenter;
import im.xingzhe.util.Enums;
import im.xingzhe.util.BitmapUtil2;
import im.xingzhe.util.FileUtils2;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import im.xingzhe.mvp.view.IPostQueueView;
import app.service.api.PostQueueService2;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PostQueuePresenter implements QueuedPostPresenter {

    private IPostQueueView view;
    private PostQueueService2 model;
    /**
     * Waiting posts keyed by type bit. deletePost removes a key once its list is empty.
     */
    private SparseArray<List<PostQueue>> queueByType;
    // 按类型位标记正在发送的队列
    private int sendingTypes;
    /**
     * Orders cache files by the number before "_cache", so 2_cache comes before 10_cache, which
     * plain string order would reverse. Names that are not all digits compare as equal, and
     * because the sort is stable they keep their relative order.
     */
    private Comparator<File> fileNameComparator = new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
            String s1 = o1.getName().replace("_cache", "");
            String s2 = o2.getName().replace("_cache", "");
            if (s1.matches("[0-9]*") && s2.matches("[0-9]*")) {
                int i1 = Integer.valueOf(s1);
                int i2 = Integer.valueOf(s2);
                if (i1 > i2) {
                    return 1;
                } else if (i1 < i2) {
                    return -1;
                }
            }
            return 0;
        }
    };

    public PostQueuePresenter(IPostQueueView view) {
        this.view = view;
        this.model = new PostQueueRepository();
        this.queueByType = new SparseArray<List<PostQueue>>();
        sendingTypes = 0;
    }

    /**
     * Appends the post to its type's list and creates the list on first use. A post that is
     * already present, as judged by equals, is not added a second time.
     */
    private synchronized void enqueue(PostQueue postQueue) {
        List<PostQueue> queue = queueByType.get(postQueue.getType());
        if (queue == null) {
            queue = new LinkedList<PostQueue>();
            queueByType.put(postQueue.getType(), queue);
        }
        if (queue.contains(postQueue) == false) {
            queue.add(postQueue);
        }
    }

    /**
     * Returns the image folder for one post under the external cache directory and creates it if
     * needed, e.g. type 2 with id 15 gives topic_comment/15. Returns null when the post has no id,
     * when the type is not one of the seven bits, or when the folder cannot be created.
     */
    private File getPostCacheDir(PostQueue postQueue) {
        if (postQueue.getId() != null) {
            File appCacheDir = App.getContext().getExternalCacheDir();
            String moduleName;
            switch (postQueue.getType()) {
                case 1:
                    moduleName = "topic";
                    break;
                case 2:
                    moduleName = "topic_comment";
                    break;
                case 4:
                    moduleName = "club_notice";
                    break;
                case 8:
                    moduleName = "club_comment";
                    break;
                case 16:
                    moduleName = "workout_comment";
                    break;
                case 32:
                    moduleName = "dorrorix_comment";
                    break;
                case 64:
                    moduleName = "shop_comment";
                    break;
                default:
                    return null;
            }
            File file = new File(appCacheDir, moduleName + File.separator + postQueue.getId());
            if (file.exists() || file.mkdirs()) {
                return file;
            }
        }
        return null;
    }

    private synchronized void retryOrFail(PostQueue postQueue) {
        // With retryTimes 0 a failure sets it to 1 and resends, and a second failure sets it to 2
        // and resends. On a third failure 2 is not below 2, so the post gets state 2, its counter
        // is reset and the next post of the type starts: three attempts in total.
        final int remain = 2;
        if (postQueue.getRetryTimes() < remain) {
            postQueue.setRetryTimes(postQueue.getRetryTimes() + 1);
            postQueue.save();
            sendQueueItem(postQueue, true, false);
        } else {
            postQueue.setState(2);
            postQueue.setRetryTimes(0);
            postQueue.save();
            sendNextOfType(postQueue.getType());
            // The failure callback waits 500 ms on RxJava's default computation scheduler, after
            // the next send of this type has been started.
            Observable.just(postQueue).delay(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<PostQueue>() {
                        @Override
                        public void call(PostQueue postQueue) {
                            view.onSendFailed(postQueue);
                        }
                    });
        }
    }

    /**
     * Returns false when there is no cache folder or the folder is empty, and the caller then
     * sends the post directly. Otherwise it returns true at once while the upload runs
     * asynchronously and resumes the send when it finishes.
     */
    private boolean uploadImages(final PostQueue postQueue) {
        File cacheDir = getPostCacheDir(postQueue);
        if (cacheDir == null) {
            return false;
        }
        final File[] images = cacheDir.listFiles();
        if (images == null || images.length == 0) {
            return false;
        }
        List<File> imageList = Arrays.asList(images);
        Collections.sort(imageList, fileNameComparator);

        // Uploads the files in sorted order on the IO scheduler. Each file with a non-empty
        // response is deleted, so a retry uploads only the files that remain.
        Observable.from(imageList)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<File, Observable<String>>() {
                    @Override
                    public Observable<String> call(File file) {
                        String response = model.uploadImage(file.getAbsolutePath(), postQueue.getType());
                        if (TextUtils.isEmpty(response) == false) {
                            file.delete();
                        }
                        return Observable.just(response);
                    }
                })
                .subscribe(new Subscriber<String>() {
                    boolean failed = false;

                    @Override
                    public void onCompleted() {
                        if (failed) {
                            return;
                        }
                        // 上传完毕, 发送评论
                        File[] leftFiles = cacheDir.listFiles();
                        // Leftover files and the folder are removed, and the body is then sent
                        // with image upload off, so the send goes straight to the call for its
                        // type.
                        for (File file : leftFiles) {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        if (cacheDir.exists()) {
                            cacheDir.delete();
                        }
                        sendQueueItem(postQueue, false, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 任何一张失败就认为发送失败.
                        failed = true;
                        // A failure on any image sends the whole post to retryOrFail.
                        retryOrFail(postQueue);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String url) {
                        // Throwing here makes the subscriber wrapper pass the exception to
                        // onError, which starts a retry.
                        if (url == null) {
                            throw new IllegalStateException("image upload failed !");
                        }
                        // Each URL is appended with ";" as the separator and saved at once, so "a"
                        // followed by "b" gives "a;b".
                        String images = postQueue.getImages();
                        if (TextUtils.isEmpty(images) == false) {
                            images += ";" + url;
                        } else {
                            images = url;
                        }
                        postQueue.setImages(images);
                        postQueue.save();
                    }
                });

        return true;
    }

    /**
     * Deletes the stored post, reports success to the view after 500 ms and starts the next post
     * of the same type.
     */
    private synchronized void handleSendSucceededLocal(PostQueue postQueue) {
        postQueue.delete();
        Observable.just(postQueue).delay(500, TimeUnit.MILLISECONDS).subscribe(new Action1<PostQueue>() {
            @Override
            public void call(PostQueue postQueue) {
                view.onSendSucceed(postQueue);
            }
        });
        sendNextOfType(postQueue.getType());
    }

    /**
     * Sends the next queued post of the type. The type's sending bit is cleared only when its
     * queue is empty.
     */
    private synchronized void sendNextOfType(int type) {
        // The head is sent with enqueue off, so it goes ahead even though the type bit is still
        // set. Clearing uses a mask: sendingTypes 9 with type 8 becomes 1.
        List<PostQueue> localQueue = queueByType.get(type);
        if (localQueue != null && localQueue.isEmpty() == false) {
            sendQueueItem(localQueue.remove(0), true, false);
        } else {
            sendingTypes = sendingTypes & ~type;
        }
    }

    private synchronized void sendQueueItem(final PostQueue postQueue, boolean uploadImage, boolean enque) {
        // With enque on and the type already busy, the post only waits in its list, and this is
        // how sendPost keeps one send per type.
        if (enque && (sendingTypes & postQueue.getType()) != 0) {
            enqueue(postQueue);
            return;
        }
        // The post is marked state 1 and saved, and its type bit is set. If images are uploading
        // the method stops here, and uploadImages calls it again with image upload off.
        if (uploadImage) {
            postQueue.setState(1);
            postQueue.save();
            sendingTypes |= postQueue.getType();
            if (uploadImages(postQueue)) {
                return;
            }
        }

        // The type bit selects the repository call. An unknown type matches no case, so nothing is
        // sent.
        switch (postQueue.getType()) {
            case 1:
                model.sendTopic(postQueue).subscribe(new SendSubscriber(postQueue));
                break;
            case 2:
                model.sendTopicComment(postQueue).subscribe(new SendSubscriber(postQueue));
                break;
            case 4:
                model.sendClubNotice(postQueue).subscribe(new SendSubscriber(postQueue));
                break;
            case 8:
                model.sendClubComment(postQueue).subscribe(new SendSubscriber(postQueue));
                break;
            case 16:
                model.sendWorkoutComment(postQueue).subscribe(new SendSubscriber(postQueue));
                break;
            case 32:
                model.sendDorrorixComment(postQueue).subscribe(new SendSubscriber(postQueue));
                break;
            case 64:
                model.sendShopComment(postQueue).subscribe(new SendSubscriber(postQueue));
                break;
        }
    }

    @Override
    public void cacheImage(PostQueue postQueue, List<String> images) {
        File cacheDir = getPostCacheDir(postQueue);
        if (cacheDir == null) {
            return;
        }
        File photoDir = BitmapUtil2.buildTakePhotoDir();
        // Each existing source is recompressed as a JPEG at quality 80 and named by its index, so
        // the first image becomes 0_cache, the name the upload comparator orders numerically.
        for (int i = 0; i < images.size(); ++i) {
            File source = new File(images.get(i));
            if (source.exists()) {
                switch (postQueue.getType()) {
                    case 1:
                    case 2:
                    case 4:
                    case 8:
                    case 16:
                    case 32:
                    case 64:
                        BitmapUtil2.storeJPGImage(BitmapUtil2.getCanUploadSourceImage(
                                source.getPath(), true), cacheDir.getAbsolutePath()
                                + File.separator + i + "_cache", 80);
                        break;
                    default:
                        FileUtils2.copyFile(source, cacheDir, i + "_cache");
                        break;
                }
                // The source is deleted only when it sits directly in the take-photo folder.
                if (photoDir != null && photoDir.equals(source.getParentFile())) {
                    source.delete();
                }
            }
        }
    }

    @Override
    public synchronized void deletePost(PostQueue postQueue) {
        // Deletes the cached images and their folder, deletes the stored row when the post has an
        // id, and drops the post from its waiting list.
        File cacheDir = getPostCacheDir(postQueue);
        if (cacheDir != null) {
            for (File file : cacheDir.listFiles()) {
                if (file.exists()) {
                    file.delete();
                }
            }
            if (cacheDir.exists()) {
                cacheDir.delete();
            }
        }
        if (postQueue.getId() != null) {
            postQueue.delete();
        }
        List<PostQueue> list = queueByType.get(postQueue.getType());
        if (list != null) {
            list.remove(postQueue);
            if (list.size() == 0) {
                queueByType.remove(postQueue.getType());
            }
        }
    }

    @Override
    public boolean isValid(PostQueue postQueue) {
        return model.isDataValid(postQueue);
    }

    @Override
    public void resetSendingState() {
        // Passes 1, the state set when a send starts, and 2, the state set on final failure.
        model.resetState(1, 2);
    }

    @Override
    public void sendPost(final PostQueue postQueue) {
        sendQueueItem(postQueue, true, true);
    }

    @Override
    public synchronized void sendPostQueue() {
        List<PostQueue> needSendList = model.getNeedSendList();
        for (PostQueue item : needSendList) {
            enqueue(item);
        }

        for (int i = 0; i < queueByType.size(); ++i) {
            int type = queueByType.keyAt(i);
            List<PostQueue> queue = queueByType.get(type);
            // Only types that have waiting posts and no send in flight are handled. On Wi-Fi the
            // first post of each such type is sent. On mobile data each waiting post gets
            // retryTimes 2 and is reported as failed without being sent, and it stays in its list.
            // In any other network state nothing happens.
            if (queue != null && queue.isEmpty() == false
                    && (type & sendingTypes) == 0) {
                if (App.networkState == Enums.NetworkState.wifi) {
                    sendPost(queue.remove(0));
                } else if (App.networkState == Enums.NetworkState.mobile) {
                    for (PostQueue item : queue) {
                        item.setRetryTimes(2);
                        view.onSendFailed(item);
                    }
                }
            }
        }
    }

    /**
     * Routes a send's Boolean result: true counts as success, while false or an error goes to
     * retryOrFail.
     */
    private class SendSubscriber extends Subscriber<Boolean> {
        private PostQueue data;

        private SendSubscriber(PostQueue data) {
            this.data = data;
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            retryOrFail(data);
            e.printStackTrace();
        }

        @Override
        public void onNext(Boolean aBoolean) {
            if (aBoolean) {
                handleSendSucceededLocal(data);
            } else {
                retryOrFail(data);
            }
        }
    }
}
