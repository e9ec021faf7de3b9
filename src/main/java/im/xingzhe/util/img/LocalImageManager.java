/*
 * Queries the device media store for images on a background thread, groups them by parent
 * directory name plus one all-images entry, and tracks the user's checked images. LoadImageMap
 * either runs a first full load or, when a map is already cached, hands the cached map back at
 * once and refreshes it in the background, calling LoadListener on the main thread. A selection
 * passed in through setCheckedPath or setCheckedUri is matched against query results by
 * markChecked, and buildCheckedItems adds the entries that were not matched. The singleton needs
 * init with a Context before any load, and release drops it.
 */
package im.xingzhe.util.img;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.text.UriFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 图片管理类: 用于维护本地图片预览列表
 */
public class LocalImageManager {

    public interface LoadListener {

        /**
         * 图片加载回调接口
         *
         * @param constructedMap 返回已构建完成的图片列表
         */
        void onLoad(Map<String, List<LocalFile>> constructedMap);

        /**
         * 列表更新回调接口, 用于通知UI图片列表变化. 在主线程执行.
         *
         * @param updatedMap 更新后的图片列表
         */
        void onUpdate(Map<String, List<LocalFile>> updatedMap);
    }

    private static final String[] imageProjection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
    };

    private static final String[] thumbnailProjection = {
            MediaStore.Images.Thumbnails._ID,
            MediaStore.Images.Thumbnails.DATA,
    };

    /**
     * Key for the list of every image, read once from a string resource when the class loads;
     * queryImages puts it into the map after the per-directory lists, so it replaces any directory
     * entry with the same name.
     */
    static final String allImagesFolder = App.getContext().getString(R.string.image_chooser_all_images);

    /**
     * 存储图片集合, 按照目录归类, 同时增加一个所有图片的目录
     */
    private final Map<String, List<LocalFile>> folderMap = new HashMap<>();

    /**
     * 选中图片集合, 以文件顺序排列. 预览界面以此顺序排列
     */
    private final ArrayList<LocalFile> checkedItems = new ArrayList<>();

    /**
     * Bound to the main looper so listener callbacks posted from loader threads run on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Context appContext;
    private static LocalImageManager instance;

    private LocalImageManager() {
    }

    /**
     * Pending selection supplied by the caller; the setters leave at most one of the two non-null,
     * markChecked removes the entries it matches, and queryImages sets both to null when it
     * finishes.
     */
    private ArrayList<Uri> checkedUris;
    private ArrayList<String> checkedPaths;

    /**
     * 异步加载图片任务, 只查询图片路径, 并不创建压缩图.
     */
    class FolderLoadTask implements Runnable {

        final LoadListener listener;

        FolderLoadTask(LoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // With needSelect true, the selection is marked while rows are read; a null result (no
            // cursor) leaves folderMap as it was, but the listener is still notified.
            Map<String, List<LocalFile>> newFolderMap = queryImages(true);
            if (newFolderMap != null) {
                // Merges into the existing map instead of replacing it.
                folderMap.putAll(newFolderMap);
            }

            if (listener != null) {
                // 加载完成
                mainHandler.post(new LoadDoneNotifier(this));
            }
        }

        class LoadDoneNotifier implements Runnable {

            final FolderLoadTask task;

            LoadDoneNotifier(FolderLoadTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // Passes the live folderMap, not a copy.
                task.listener.onLoad(folderMap);
            }
        }
    }

    /**
     * 用户点击完成时, 图片路径可能为Uri或者l绝对路径, 不同版本手机处理方式不一样, 该方法将图片路径统一封装.
     * 封装成功的数据会放在checkedItems中.
     */
    private void buildCheckedItems() {

        // Paths take priority over Uris; only entries left after markChecked are processed.
        // Looping backwards and inserting at index 0 keeps their original order and puts them
        // before matched items, e.g. paths [a,b,c] with b matched give checkedItems [a,c,b].
        if (checkedPaths != null) {
            // 图片绝对路径
            for (int i = checkedPaths.size() - 1; i >= 0; i--) {
                String path = checkedPaths.get(i);
                File file = new File(path);
                if (file.exists()) {
                    LocalFile localFile = new LocalFile();
                    localFile.setPath(path);
                    localFile.setUri(Uri.fromFile(file));
                    localFile.setTime(file.lastModified());
                    checkedItems.add(0, localFile);
                }
            }
        } else if (checkedUris != null) {
            for (int i = checkedUris.size() - 1; i >= 0; i--) {
                Uri uri = checkedUris.get(i);
                // Uris that resolve to no path, or to a path whose file is missing, are skipped;
                // the Uri itself is stored as given.
                String path = UriFileUtils.getPath(appContext, uri);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        LocalFile localFile = new LocalFile();
                        localFile.setPath(path);
                        localFile.setUri(uri);
                        localFile.setTime(file.lastModified());
                        checkedItems.add(0, localFile);
                    }
                }
            }
        }
    }

    /**
     * 根据list集合中是否contain路径来判断是否需要预选该图片
     *
     * @param localFile 待配置选中本地图片
     */
    private void markChecked(LocalFile localFile) {
        // Matching goes by path or by Uri, whichever list is set; removing the matched entry
        // leaves buildCheckedItems only the unmatched ones, and the contains check stops a second
        // add of an equal LocalFile.
        if (checkedPaths != null && !checkedPaths.isEmpty()) {
            if (checkedPaths.contains(localFile.getPath()) && !checkedItems.contains(localFile)) {
                checkedItems.add(localFile);
                checkedPaths.remove(localFile.getPath());
            }
        } else if (checkedUris != null && !checkedUris.isEmpty()) {
            if (checkedUris.contains(localFile.getUri()) && !checkedItems.contains(localFile)) {
                checkedItems.add(localFile);
                checkedUris.remove(localFile.getUri());
            }
        }
    }

    /**
     * Creates the single instance lazily on first call.
     */
    public static LocalImageManager getInstance() {
        if (instance == null) {
            instance = new LocalImageManager();
        }
        return instance;
    }

    /**
     * Get the bitmap uri of the given image
     *
     * @param context The context, used to get the ContentResolver
     * @param id The image id from the content provider
     *
     * @return The thumbnail uri for the given image or null if no matching row was found
     */
    public static Uri getThumbnail(Context context, int id) {
        ContentResolver resolver = context.getContentResolver();

        // Looks up the thumbnail row whose IMAGE_ID equals the given image id and builds a content
        // Uri from that row's _ID; the cursor is closed on both branches.
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailProjection,
                MediaStore.Images.Thumbnails.IMAGE_ID + " = ?", new String[]{id + ""}, null);

        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int thumbId = cursor.getInt(0);
            Uri thumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI.buildUpon().appendPath(Integer.toString(thumbId)).build();
            cursor.close();
            return thumbUri;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * 还原已选择图片列表.
     * 当checkedItems没有图片数据, 并且folderMap存在图片数据时, 应调用该方法.
     * 调用完成后, contains/getChecked有数据.
     */
    private void restoreSelection() {
        // 还原已选择图片列表
        if (checkedItems.isEmpty()) {
            // 本地所有图片的路径中快速查找符合条件的条目
            List<LocalFile> localFiles = folderMap.get(allImagesFolder);
            // markChecked and buildCheckedItems do nothing when both pending lists are null, as
            // queryImages leaves them, so a selection is restored only after a setter has supplied
            // one since the last query.
            for (LocalFile file : localFiles) {
                markChecked(file);
            }

            buildCheckedItems();
        }
    }

    /**
     * 更新本地图片列表. 检查新添加的图片文件夹.
     *
     * @param newFolderMap 本地刚刚读取到的所有图片表
     * @return boolean 本地图片列表是否有变化
     */
    private boolean replaceFolderMapIfChanged(@NonNull Map<String, List<LocalFile>> newFolderMap) {
        // A change is detected only through differing hashCode values of the two whole maps; on a
        // change the map is emptied and refilled so directories that vanished are dropped.
        boolean isChanged = newFolderMap.hashCode() != folderMap.hashCode();
        if (isChanged) {
            AppLog.d("img-choose", "isNewMap: new folder or file found");
            folderMap.clear();
            folderMap.putAll(newFolderMap);
            return true;
        }

        AppLog.d("img-choose", "isNewMap: no new folder or file");
        return false;
    }

    /**
     * Must run before any load, since queryImages reads appContext; release clears it again.
     */
    public static void init(Context context) {
        appContext = context;
    }

    /**
     * 查询本地图片列表.
     *
     * @param needSelect 如果为true, 会将数据库查询到的列表与上次选择的成员进行比较, 预选查询到的图片
     * @return 本地所有图片的列表
     */
    private synchronized Map<String, List<LocalFile>> queryImages(boolean needSelect) {

        Map<String, List<LocalFile>> newFolderMap = new HashMap<>();
        List<LocalFile> allImages = new LinkedList<>();

        long callTime = System.currentTimeMillis();
        // Rows arrive newest first by DATE_TAKEN, so every list built below keeps that order.
        Cursor cursor = appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                imageProjection, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        long lastTime = System.currentTimeMillis();
        AppLog.i("img-choose", "queryImage: db query cost = " + (lastTime - callTime));

        if (cursor == null) {
            // todo: 异常处理（如权限获取失败）
            return null;
        }
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String path = cursor.getString(1);
            // Rows without a path, or whose file no longer exists, are left out of every list.
            if (path == null) {
                continue;
            }
            File file = new File(path);
            if (!file.exists()) {
                // 文件可能被用户删除了
                continue;
            }
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(Integer.toString(id)).build();

            // Groups by the directory's name only, so two directories with the same name share one
            // list.
            String folder = file.getParentFile().getName();

            LocalFile data = new LocalFile();
            data.setUri(uri);
            data.setPath(path);
            data.setTime(cursor.getLong(2));

            // Matching during the query puts matched images into checkedItems in date order.
            if (needSelect) {
                // 需要预选Uri
                markChecked(data);
            }

            allImages.add(data);

            if (newFolderMap.containsKey(folder)) {
                newFolderMap.get(folder).add(data);
            } else {
                List<LocalFile> list = new LinkedList<>();
                list.add(data);
                newFolderMap.put(folder, list);
            }
        }
        // 更新完成后存储
        if (needSelect)
            buildCheckedItems();

        // Measures the time spent building lists after the query returned.
        lastTime = System.currentTimeMillis() - lastTime;
        AppLog.i("img-choose", "queryImage: build list cost = " + lastTime);

        newFolderMap.put(allImagesFolder, allImages);
        cursor.close();

        // release preview data
        checkedUris = null;
        checkedPaths = null;
        return newFolderMap;
    }

    /**
     * 释放图片选择器持有的不可释放资源.
     * 应当在图片选择器完成后调用
     */
    public static void release() {
        // Clears the cached map, so the next instance starts with a fresh first load; init must be
        // called again before loading.
        if (instance != null) {
            instance.folderMap.clear();
            instance = null;
            appContext = null;
        }
    }

    public void LoadImageMap(final LoadListener listener) {

        Runnable loadTask;
        // An empty cache means a first load: the listener hears nothing until the background query
        // ends.
        if (folderMap.isEmpty()) {
            // 首次进入图片选择器
            loadTask = new FolderLoadTask(listener);
        } else {
            // 前台, 本地列表加载完成后, 后台刷新列表
            restoreSelection();
            if (listener != null) {
                listener.onLoad(folderMap);
            }

            // 后台查询更新
            loadTask = new Runnable() {
                @Override
                public void run() {
                    final Map<String, List<LocalFile>> newFolderMap = queryImages(false);
                    if (newFolderMap != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (replaceFolderMapIfChanged(newFolderMap)) {
                                    // 本地图片已更新, 还原列表后通知前台
                                    restoreSelection();
                                    if (listener != null) {
                                        listener.onUpdate(newFolderMap);
                                    }
                                }
                            }
                        });
                    }
                }
            };
        }
        // Each call starts its own new thread.
        new Thread(loadTask).start();
    }

    public void clearSelection() {
        checkedItems.clear();
    }

    /**
     * 获取已选择图片列表
     *
     * @return 已选择图片列表
     */
    public @NonNull ArrayList<LocalFile> getCheckedItems() {
        // Returns the internal list itself, so changes by the caller change the selection.
        return checkedItems;
    }

    /**
     * 获取指定文件夹的图片列表
     *
     * @param folder 目录名称. (非路径)
     * @return 图片列表
     */
    public List<LocalFile> getFolder(String folder) {
        // Takes a directory name or the all-images key; returns null for an unknown name.
        return folderMap.get(folder);
    }

    /**
     * 获取本地所有图片列表. 包含所有目录
     *
     * @return 本地图片列表
     */
    public Map<String, List<LocalFile>> getFolderMap() {
        return folderMap;
    }

    /**
     * Switching the selection source nulls the other one and empties checkedItems, so the next
     * restore rebuilds the selection from this list.
     */
    public void setCheckedPath(ArrayList<String> checkedPath) {
        this.checkedPaths = checkedPath;
        this.checkedUris = null;
        clearSelection();
    }

    public void setCheckedUri(ArrayList<Uri> checkedUri) {
        this.checkedUris = checkedUri;
        this.checkedPaths = null;
        clearSelection();
    }
}
