/*
 * Process-wide cache of the device's gallery images grouped by folder, together with the images
 * the picker currently has checked. LoadImageMap scans MediaStore on a new thread and reports to
 * an OnLoadImageListener on the main thread. The first call fills the cache; later calls return
 * the cache at once, then rescan and fire onUpdate only when the result differs. A pending
 * selection given through setCheckedPath or setCheckedUri is matched against the scanned files,
 * and entries missing from the gallery but present on disk are added at the front. init must be
 * called with a Context before any scan.
 */
package im.xingzhe.util.img;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.util.Log;
import im.xingzhe.util.text.UriParse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LocalImageHelper {

    public interface OnLoadImageListener {
        void onLoad(Map<String, List<LocalFile>> folderMap);
        void onUpdate(Map<String, List<LocalFile>> folderMap);
    }

    /**
     * Used by queryImage and checkRemaining; release sets it back to null.
     */
    private static Context context;
    private static LocalImageHelper instance;
    /**
     * 缓存 map <文件夹名称, List<LocalFile>> 其中 KEY_ALL_IMAGES 中按时间顺序放了所有文件
     */
    private final Map<String, List<LocalFile>> folders = new HashMap<>();

    /**
     * 选中了的 文件
     */
    private final ArrayList<LocalFile> checkedItems = new ArrayList<>();

    /**
     * 所有文件夹的文件 key
     */
    static final String KEY_ALL_IMAGES = App.getContext().getString(R.string.image_chooser_all_images);

    /**
     * 待选中的图片路径 / Uri
     */
    private ArrayList<String> checkedPath;
    /**
     * After either setter, at most one of checkedPath and checkedUri is non-null. Matched entries
     * are removed from them during a scan, and queryImage nulls both when it finishes.
     */
    private ArrayList<Uri> checkedUri;

    /**
     * Bound to the main looper, so listener callbacks posted from the scan thread run on the UI
     * thread.
     */
    private Handler handler;

    /**
     * Column order matters: queryImage reads _ID, DATA and DATE_TAKEN by index 0, 1 and 2.
     */
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
    };

    private static final String[] THUMBNAIL_STORE_IMAGE = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA
    };

    private LocalImageHelper() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public Map<String, List<LocalFile>> getFolderMap() {
        return folders;
    }

    /**
     * Created lazily on first use; after release, the next call builds a new, empty helper.
     */
    public static LocalImageHelper getInstance() {
        if (instance == null) {
            instance = new LocalImageHelper();
        }
        return instance;
    }

    public static void init(Context context) {
        LocalImageHelper.context = context;
    }

    /**
     * Returns the live list itself, which ImageChooserAdapter reads on every bind.
     */
    public ArrayList<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    /**
     * 扫描 Android 数据库更新文件索引
     *
     * @return key 文件夹名称，value 该文件夹中的所有文件
     */
    private synchronized Map<String, List<LocalFile>> queryImage(boolean initSelectedList) {

        // Runs on a worker thread; isNewMap runs on the main thread. Rows come newest first by
        // DATE_TAKEN, so every list keeps that order. Returns null when the resolver gives no
        // cursor.
        Map<String, List<LocalFile>> folderMap = new HashMap<>();
        // A LinkedList keeps appends cheap while rows are added in query order.
        List<LocalFile> allImageFiles = new LinkedList<>();

        /**
         *  db query 该操作非常重
          */
        long beginMills = System.currentTimeMillis();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                STORE_IMAGES, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN  + " DESC");
        long endMills = System.currentTimeMillis();
        Log.i("img-choose", "queryImage: db query cost = " + (endMills - beginMills));

        if (cursor == null) {
            return null;
        }

        /*
         * build List
         */
        while (cursor.moveToNext()) {
            // Rows without a path, or whose file is no longer on disk, are skipped.
            int aId = cursor.getInt(0);
            String filePath = cursor.getString(1);
            if (filePath == null) {
                continue;
            }
            File aFile = new File(filePath);
            if (!aFile.exists()) { //文件根本就不存在，忽略
                continue;
            }
            // The item's Uri is the media content Uri with the row _ID appended, not a file Uri.
            Uri aFileUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                    .appendPath(Integer.toString(aId)).build();
            // Folders are keyed by the parent directory's name alone, so two directories with the
            // same name share one list.
            String parent = aFile.getParentFile().getName();
            LocalFile localFile = new LocalFile();
            localFile.setUri(aFileUri);
            localFile.setPath(filePath);
            localFile.setTime(cursor.getLong(2));
            // Only the first scan matches each file against the pending paths or Uris.
            if (initSelectedList) {
                checkedItems(localFile);
            }
            allImageFiles.add(localFile);
            if (folderMap.containsKey(parent)) {
                folderMap.get(parent).add(localFile);
            } else {
                List<LocalFile> files = new LinkedList<>();
                files.add(localFile);
                folderMap.put(parent, files);
            }
        }

        if (initSelectedList) {
            // checkedItems 包含了所有图片，则不需操作
            // 部分图片未在Android图库中，则保存到checkedItems
            checkRemaining();
        }

        Log.i("img-choose", "queryImage: build list cost = " + (System.currentTimeMillis() - endMills));

        // The all-images list goes in last, so a folder whose name equals KEY_ALL_IMAGES is
        // replaced by it.
        folderMap.put(KEY_ALL_IMAGES, allImageFiles);
        cursor.close();
        // Pending paths and Uris are dropped after a scan, so a later initSelection matches
        // nothing unless a setter has supplied new ones.
        checkedUri = null;
        checkedPath = null;
        return folderMap;
    }

    public void LoadImageMap(final OnLoadImageListener loadImageListener) {

        Runnable runnable;
        // An empty cache means no successful scan yet. A scan that returns null leaves the cache
        // empty, so the next call scans from scratch again.
        if (folders.isEmpty()) {
            // 首次扫描 Android 图片数据库
            runnable = new Runnable() {
                @Override
                public void run() {
                    Map<String, List<LocalFile>> stringListMap = queryImage(true);
                    if (stringListMap != null) {
                        folders.putAll(stringListMap);
                    }
                    if (loadImageListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadImageListener.onLoad(folders);
                            }
                        });
                    }
                }
            };
        } else {
            // With a cache present, the selection is rebuilt from it and onLoad runs at once on
            // the caller's thread, before the rescan starts.
            initSelection();
            if (loadImageListener != null) {
                loadImageListener.onLoad(folders);
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    final Map<String, List<LocalFile>> newFolder = queryImage(false);
                    if (newFolder != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The comparison and the cache swap both run on the main thread;
                                // onUpdate receives the new map, whose entries are now also the
                                // cache's.
                                if (isNewMap(newFolder)) {
                                    initSelection();
                                    if (loadImageListener != null) {
                                        loadImageListener.onUpdate(newFolder);
                                    }
                                }
                            }
                        });
                    }
                }
            };
        }

        new Thread(runnable).start();
    }

    /**
     * 判断是否有新的图片添加
     *
     * @return hashCode 不同，表示图片列表改变
     */
    private boolean isNewMap(Map<String, List<LocalFile>> newFolder) {
        // A map's hashCode sums its entries' hashes, so an added, removed or reordered file
        // usually changes it; an equal hash is treated as no change.
        int newHash = newFolder.hashCode();
        if (newHash != folders.hashCode()) {
            Log.d("img-choose", "isNewMap: new folder or file found");
            folders.clear();
            folders.putAll(newFolder);
            return true;
        } else {
            Log.d("img-choose", "isNewMap: no new folder or file");
            return false;
        }
    }

    /**
     * Path matching wins whenever checkedPath is non-empty. A matched entry is removed from the
     * pending list, and a file already checked is not added again.
     */
    private void checkedItems(LocalFile localFile) {
        if (checkedPath != null && !checkedPath.isEmpty()) {
            if (checkedPath.contains(localFile.getPath()) && !checkedItems.contains(localFile)) {
                checkedItems.add(localFile);
                checkedPath.remove(localFile.getPath());
            }
        } else if (checkedUri != null && !checkedUri.isEmpty()) {
            if (checkedUri.contains(localFile.getUri()) && !checkedItems.contains(localFile)) {
                checkedItems.add(localFile);
                checkedUri.remove(localFile.getUri());
            }
        }
    }

    /**
     * Walking backwards and inserting at index 0 keeps the leftover entries in their original
     * order at the front. For example, pending [a, b] inserts b first, then a before it, giving
     * [a, b, ...]. Entries are not removed from the pending list here.
     */
    private void checkRemaining() {
        if (checkedPath != null) {
            for (int i = checkedPath.size() - 1; i >= 0; i--) {
                String filePath = checkedPath.get(i);
                File file = new File(filePath);
                if (file.exists()) {
                    LocalFile localFile = new LocalFile();
                    localFile.setPath(filePath);
                    localFile.setUri(Uri.fromFile(file));
                    localFile.setTime(file.lastModified());
                    checkedItems.add(0, localFile);
                }
            }
        } else if (checkedUri != null) {
            for (int i = checkedUri.size() - 1; i >= 0; i--) {
                Uri uri = checkedUri.get(i);
                // Each Uri is resolved to a file path; an empty path or a missing file drops the
                // entry.
                String path = UriParse.getPath(context, uri);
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
     * Setting one pending list clears the other list and the current selection, so the next first
     * scan or initSelection rebuilds checkedItems from it.
     */
    public void setCheckedPath(ArrayList<String> checkedPath) {
        this.checkedPath = checkedPath;
        checkedUri = null;
        clearSelection();
    }

    public void setCheckedUri(ArrayList<Uri> checkedUri) {
        this.checkedUri = checkedUri;
        checkedPath = null;
        clearSelection();
    }

    /**
     * Runs only when nothing is checked. It relies on the cache holding KEY_ALL_IMAGES, which
     * every successful scan adds.
     */
    private void initSelection() {
        if (checkedItems.isEmpty()) {
            List<LocalFile> localFiles = folders.get(KEY_ALL_IMAGES);
            for (LocalFile localFile : localFiles) {
                checkedItems(localFile);
            }
            checkRemaining();
        }
    }

    public void clearSelection() {
        checkedItems.clear();
    }


    public List<LocalFile> getFolder(String folder) {
        return folders.get(folder);
    }

    /**
     * The checked list goes with the dropped instance, and init must be called again before the
     * next scan.
     */
    public static void release() {
        if (instance != null) {
            instance.folders.clear();
            instance = null;
            context = null;
        }
    }

    /**
     * Returns the content Uri of the first thumbnail row for the image ID. It returns null when
     * the resolver gives no cursor or when no row exists, and it closes the cursor on both row
     * paths.
     */
    public static Uri getThumbnail(Context context, int fileID) {

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                THUMBNAIL_STORE_IMAGE,
                MediaStore.Images.Thumbnails.IMAGE_ID + " = ?",
                new String[]{"" + fileID},
                null
        );
        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int indexID = cursor.getInt(0);

            Uri aThumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI.buildUpon().appendPath(
                    Integer.toString(indexID)).build();
            cursor.close();
            return aThumbUri;
        } else {
            cursor.close();
            return null;
        }
    }

}
