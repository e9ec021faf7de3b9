/*
 * Static helpers for the app's file storage. They build app directories under the external files
 * directory, falling back to internal storage, and compress or decompress UTF-8 text with GZIP in
 * memory or in files. They also read, write and copy files and streams, measure file or folder
 * sizes in a chosen unit, and publish images and videos to MediaStore. To save a bitmap,
 * saveBitmapToDCIM encodes it to a cache file with saveImage. On Android Q and later, publishMedia
 * then inserts a pending MediaStore row, streams the bytes in through copyStream and clears the
 * pending flag. Size queries run getFileOrFilesSize, then getDirectorySize or
 * getFileAvailableBytes, then formatFileSize.
 */
package im.xingzhe.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.App;
import im.xingzhe.activity.ExportDocumentActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 文件操作工具类and暴光图片还是视频
 */
public class FileUtils2 {
    private static String logTag = "FileUtils";
    /**
     * Unit codes accepted by getFileOrFilesSize and formatFileSize; any other value makes
     * formatFileSize return 0.
     */
    public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
    public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
    public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
    public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值

    /**
     * Divides the byte count by 1024 once per unit step, then rounds to two decimals by formatting
     * and parsing back. For example, 1536 bytes as SIZETYPE_KB gives 1.5, formatted "1.50" and
     * parsed to 1.5. 1024 to the third power still fits in an int, so the GB divisor does not
     * overflow.
     */
    private static double formatFileSize(long fileSize ,int sizeType){
        DecimalFormat df = new DecimalFormat("#.00");
        DecimalFormatSymbols decimalFormatSymbolsl = new DecimalFormatSymbols();
        // The decimal separator is forced to '.' so Double.valueOf can parse the formatted text
        // even under locales that use a comma.
        decimalFormatSymbolsl.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(decimalFormatSymbolsl);
        switch (sizeType){
            case SIZETYPE_B:
                return Double.valueOf(df.format((double) fileSize));
            case SIZETYPE_KB:
                return Double.valueOf(df.format((double) fileSize / (double) 1024));
            case SIZETYPE_MB:
                return Double.valueOf(df.format((double) fileSize / (double) (1024 * 1024)));
            case SIZETYPE_GB:
                return Double.valueOf(df.format((double) fileSize / (double) (1024 * 1024 * 1024)));
            default:
                break;
        }
        return 0d;
    }

    /**
     * Tries <external files dir>/xingzhe/<sub>/... first and internal files dir/xingzhe/<sub>/...
     * second. The internal dir is used when external storage is absent or its folders cannot be
     * created. For ("camera", "trip") the result ends in "xingzhe/camera/trip/" with a trailing
     * separator, or is null if neither location can be created.
     */
    public static String buildExternalDirectoryPath(String... subDirectories) {
        Context context = App.getContext();
        File externalRoot = context.getExternalFilesDir(null);
        File directory = buildAppFile(externalRoot == null ? context.getFilesDir() : externalRoot, subDirectories);
        if (!ensureDirectory(directory)) {
            directory = buildAppFile(context.getFilesDir(), subDirectories);
            if (!ensureDirectory(directory)) {
                return null;
            }
        }
        return directory.getAbsolutePath() + File.separator;
    }

    /**
     * Compresses the whole string in memory and writes the result to filePath, replacing any
     * existing file. It then returns CommonUtils.getMD5 of the compressed bytes. Empty input, or
     * any failure, gives null, and a partly written file is deleted in the catch block.
     */
    public static String buildGZIPFile(String content, String filePath) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(filePath)){
            return null;
        }
        File gzipFile = new File(filePath);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);

            gzip.write(content.getBytes("UTF-8"));
            // The GZIP stream must be closed before toByteArray so the deflate remainder and the
            // GZIP trailer are in the buffer; otherwise the data would be truncated.
            gzip.close();
            out.flush();
            byte[] gzipData = out.toByteArray();
            try (FileOutputStream fos = new FileOutputStream(gzipFile)) {
                fos.write(gzipData);
                fos.flush();
            }
            out.close();

            AppLog.d("bici_bike", "path = " + gzipFile.getPath() + " size = " + gzipFile.length());
            // The hash is taken over the compressed bytes held in memory, so it matches the bytes
            // written to the file.
            return CommonUtils.getMD5(gzipData);

        } catch (Exception ex) {
            ex.printStackTrace();
            if (gzipFile.exists()) gzipFile.delete();
        }

        return null;
    }

    public static String buildSystemCameraDirectoryPath(String albumName) {
        return buildExternalDirectoryPath("camera", albumName);
    }

    /**
     * Appends each sub-directory name as one nested level under root/xingzhe; with no names the
     * result is root/xingzhe itself. Nothing is created on disk here.
     */
    private static File buildAppFile(File root, String... subDirectories) {
        File file = new File(root, "xingzhe");
        for (String sub: subDirectories) {
            file = new File(file, sub);
        }
        return file;
    }

    /**
     * An image is accepted when its size is between 1 KB and 20480 KB (20 MB), bounds included.
     * For example, a 500-byte file measures 0.49 KB and is rejected.
     */
    public static boolean checkSelectImageAvalible(String imagePath) {
        if (imagePath != null && !imagePath.isEmpty()) {
            double size = getFileOrFilesSize(imagePath, SIZETYPE_KB);
            if (size < 1) {
                AppLog.e(logTag, "图片小于1K!");
                return false;
            } else if (size > 10 * 2 * 1024) {
                AppLog.e(logTag, "图片超过20M!");
                return false;
            }
            return true;
        } else {
            AppLog.e(logTag, "图片地址为空!");
            return false;
        }
    }

    // 清空指定文件夹下所有文件
    public static boolean cleanDirectory(String fileDir) {
        if (!fileDir.endsWith(File.separator)) {
            fileDir = fileDir + File.separator;
        }
        File dir = new File(fileDir);
        if (dir.exists() && dir.isDirectory()) {
            // deleteRecursively also removes the directory itself, so afterwards the folder no
            // longer exists. The method returns true even if some deletions failed.
            deleteRecursively(dir);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns -1 when the source or destination directory is missing or the name is null. On
     * success it returns the source size in bytes, measured before the transfer, for example 2048
     * for a 2 KB file. It returns 0 when opening or transferring throws. An existing target file
     * is truncated and overwritten.
     */
    public static long copyFile(File source, File dstDir, String newFileName) {
        if (!source.exists()) {
            System.out.println("源文件不存在");
            return -1;
        }
        if (!dstDir.exists()) {
            System.out.println("目标目录不存在");
            return -1;
        }

        if (newFileName == null) {
            System.out.println("文件名为null");
            return -1;
        }
        try {

            try (FileChannel in = new FileInputStream(source).getChannel();
                 FileChannel out = new FileOutputStream((new File(dstDir, newFileName))).getChannel()) {// 得到对应的文件通道
                long words = in.size();
                in.transferTo(0, in.size(), out);
                return words;
            }
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Copies in 4 KB chunks until end of stream. Neither stream is closed, so the caller keeps
     * ownership of both. The final flush is needed because the buffered wrapper would otherwise
     * keep the last bytes unwritten.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(in);
        BufferedOutputStream bos = new BufferedOutputStream(out);
        byte[] buff = new byte[1024 * 4];
        int len;
        while ((len = bis.read(buff)) != -1) {
            bos.write(buff, 0, len);
        }
        bos.flush();
    }

    /**
     * 创建.nomedia文件
     * 图片添加.nomedia文件，该文件夹下的图片将不会展示在系统相册中和Google Photo中
     */
    public static void createNomediaFile(File dir) throws IOException {
        // A null or non-directory argument is ignored silently, and an existing .nomedia file is
        // left as it is. An IOException from creating the file reaches the caller.
        if (dir == null) {
            return;
        }

        if (!dir.isDirectory()) {
            return;
        }

        File nomediaFile = new File(dir, ".nomedia");
        if (!nomediaFile.exists()) {
            nomediaFile.createNewFile();
        }
    }

    /**
     * 递归删除指定目录下所有文件
     */
    private static void deleteRecursively(File dir) {
        if (!dir.exists()) {
            System.out.println("文件夹不存在");
            return;
        }
        // listFiles returns null when the path is not a directory or cannot be read. In that case
        // the directory itself is not deleted either.
        File[] fileList = dir.listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                if (file.isFile()) {
                    file.delete(); // 删除所有文件
                }
                if (file.isDirectory()) {
                    deleteRecursively(file); // 递规的方式删除文件夹
                }
            }
            // The directory is deleted only after its children, because File.delete fails on a
            // non-empty directory.
            dir.delete();// 删除目录本身
        }
    }

    /**
     * 解压GZIP文件为字符串
     */
    public static String decryptGZIP(String filePath) {
        // Returns null for a null or empty path, a missing file, non-GZIP content, or any read
        // error.
        if (filePath == null || "".equals(filePath)) return null;
        try {

            FileInputStream fis = new FileInputStream(filePath);
            GZIPInputStream gzip;
            try {
                // If the header is not valid GZIP the constructor throws. The raw file stream is
                // closed here first, because it is not yet owned by a GZIP stream that could close
                // it.
                gzip = new GZIPInputStream(fis);
            } catch (IOException e) {
                fis.close();
                throw e;
            }
            byte data[] = new byte[1024];
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int len = 0;
            while ((len = gzip.read(data, 0, 1024)) != -1) {
                buf.write(data, 0, len);
            }
            gzip.close();
            buf.flush();
            data = buf.toByteArray();
            buf.close();
            fis.close();
            // All decompressed bytes are collected before decoding, so a multi-byte UTF-8
            // character split across two 1 KB reads is still decoded correctly.
            return new String(data, "UTF-8");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Only regular files are deleted. A directory or a missing path returns false, as does a
     * failed delete.
     */
    public static boolean deleteFile(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * An existing directory is accepted. Otherwise mkdirs creates the whole chain, and a regular
     * file already at that path makes this return false.
     */
    private static boolean ensureDirectory(File directory) {
        if (directory.exists() && directory.isDirectory()) {
            return true;
        }
        if (directory.mkdirs()) {
            return true;
        }
        return false;
    }

    /**
     * GZIP压缩字符串
     */
    public static byte[] encryptGZIP(String string) {
        // Returns null for a null or empty string and on failure. As in buildGZIPFile, the stream
        // is closed before the bytes are read so the output is a complete GZIP stream.
        if (TextUtils.isEmpty(string)) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(string.getBytes("UTF-8"));
            gzip.close();
            out.flush();
            byte[] data = out.toByteArray();
            out.close();
            return data;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static boolean ensureDirectoryExists(String directory) {
        File directoryFile = new File(directory);
        return ensureDirectory(directoryFile);
    }

    /**
     * Uses FileInputStream.available() as the size, which for a freshly opened local file is its
     * length. A missing path is created as an empty file and reported as 0. If the parent folder
     * is missing, createNewFile throws and the exception reaches the caller.
     */
    private static long getFileAvailableBytes(File f) throws Exception {
        long totalBytes = -1;
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) {
                totalBytes = fis.available();
            }
        } else {
            f.createNewFile();
            AppLog.e(logTag, "获取文件大小不存在!");
            totalBytes = 0;
        }
        return totalBytes;
    }

    /**
     * Publishes the video as video/mp4 under Movies/Xoss/ReAr with the given width, height and
     * duration; below Android Q it returns null. The duration arrives in seconds and is stored in
     * milliseconds, so 12 becomes 12000.
     */
    public static Uri fileScanVideo(Context context, String filePath, int width, int height, int duration) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.DURATION, duration * 1000L);

        File file = new File(filePath);
        return publishMedia(context, file, file.getName(), "video/mp4",
                Environment.DIRECTORY_MOVIES + "/Xoss/ReAr", values);
    }

    /**
     * Sums file sizes recursively through every sub-folder. If listFiles returns null, reading its
     * length throws, and getFileOrFilesSize catches that and reports 0 for the whole path.
     */
    private static long getDirectorySize(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getFileAvailableBytes(flist[i]);
            }
        }
        return size;
    }

    /**
     * Reads the asset into a buffer sized by available() with one read call and decodes it as
     * UTF-8. It returns null when the asset cannot be opened or read.
     */
    public static String getFileFromAssets(String fileName) {
        String Result = "";
        AssetManager assetManager = App.getContext().getAssets();
        try {
            InputStream inputStream = assetManager.open(fileName);
            byte[] buffer;
            try {
                int lenght = inputStream.available();
                buffer = new byte[lenght];
                inputStream.read(buffer);
            } finally {
                inputStream.close();
            }
            Result = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Result;
    }

    /**
     * Lines are joined without separators, so "a\nb" reads as "ab". Decoding uses the default
     * charset, and any error yields whatever text was read so far, "" if none.
     */
    public static String getFileFromSD(String path) {
        String result = "";

        try {
            FileInputStream f = new FileInputStream(path);
            try (BufferedReader bis = new BufferedReader(new InputStreamReader(f))) {
                String line = "";
                while ((line = bis.readLine()) != null) {

                    result += line;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Directories are measured recursively and files directly. Any exception is logged and the
     * size falls back to 0 before conversion to the requested unit.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getFileAvailableBytes(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e(logTag, "获取文件大小失败!");
        }
        return formatFileSize(blockSize, sizeType);
    }

    /**
     * The caller must close the returned writer: closing writes the GZIP trailer and closes the
     * file, and an unclosed writer leaves an incomplete archive.
     */
    public static Writer getGZIPWriter(String filePath) throws IOException {

        FileOutputStream fileOutputStream = new FileOutputStream(filePath);
        OutputStreamWriter outputStreamWriter =
                new OutputStreamWriter(new GZIPOutputStream(fileOutputStream), "UTF-8");
        return new BufferedWriter(outputStreamWriter);
    }

    /**
     * Returns the open asset stream, which the caller must close, or null if the asset cannot be
     * opened.
     */
    public static InputStream getInputStreamFromAssets(String fileName) {

        AssetManager assetManager = App.getContext().getAssets();
        try {
            return assetManager.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 从文件的路径中获取文件名
     * eg: fullName=/sdcard/download/a.png, return a.png
     *
     * @param fullName 文件路径
     * @return 得到文件名
     */
    public static String getName(String fullName) {
        if (fullName == null) {
            return "";
        } else {
            int index = fullName.lastIndexOf(File.separator);
            // The pre-increment moves past the separator. Input with no separator, such as
            // "a.png", or ending in one, such as "dir/", gives "".
            return index != -1 && ++index < fullName.length() ? fullName.substring(index, fullName.length()) : "";
        }
    }

    /**
     * 获取多次相同文件名不重复的唯一文件路径
     *
     * @param filePath 文件路径
     * @return getUniqueFilePath
     */
    @Nullable
    public static String getNoRepeatFilePath(final String filePath) {
        // A free path is returned unchanged. A taken one is handed to getUniqueFilePath, whose
        // result is an absolute path.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return filePath;
        }
        return getUniqueFilePath(filePath, 1);
    }

    public static long getSDFreeMemory() {
        try {
            // Reports free bytes on the filesystem holding the app's external files dir as
            // available blocks times block size. It returns 0 when storage is not mounted or
            // anything throws, for example when getExternalFilesDir gives null.
            if (isSDExists()) {
                File sdcardDir = App.getContext().getExternalFilesDir(null);
                StatFs sf = new StatFs(sdcardDir.getPath());
                long blockSize = sf.getBlockSizeLong();//文件系统中每个存储区块的大小（字节为单位）
                long availCount = sf.getAvailableBlocksLong();//磁盘中可供应用程序使用的空闲存储区快的个数
                return availCount * blockSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Inserts "(n)" before the last dot in the whole path string, or at the end when there is no
     * dot, and recurses with n+1 until the name is free. For example, with b.txt and b(1).txt
     * present, "/a/b.txt" becomes "/a/b(2).txt".
     */
    private static String getUniqueFilePath(final String filePath, int suffixNum) {
        int dotIndex = filePath.lastIndexOf(".");
        String extension;
        String prefix;
        if (dotIndex == -1) {
            prefix = filePath;
            extension = "";
        } else {
            extension = filePath.substring(dotIndex);
            prefix = filePath.substring(0, dotIndex);
        }
        File file = new File(prefix + "(" + suffixNum + ")" + extension);
        return file.exists() ? getUniqueFilePath(filePath, suffixNum + 1) : file.getAbsolutePath();
    }

    public static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)){
            return false;
        }
        return isFileExists(new File(filePath));
    }

    public static boolean isSDExists() {
        // Both this method and isSdCardAvailable only compare the primary external storage state
        // with MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }


    public static String parseFilePath(Context mContext, Uri data) {
        return UriFileUtils.getFileAbsolutePath(mContext, data);
    }

    @TargetApi(Build.VERSION_CODES.Q)
    @Nullable
    public static Uri publishMedia(Context context, File source, String displayName,
                                   String mimeType, String relativePath, @Nullable ContentValues extraValues) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !source.isFile() || source.length() == 0) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(extraValues == null ? 4 : extraValues.size() + 3);
        if (extraValues != null) {
            // Extra values are added first so the four standard columns below override any extra
            // with the same key.
            values.putAll(extraValues);
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        // The row is inserted as pending so other apps do not see the item while its bytes are
        // still being copied.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri collection = mimeType.startsWith("video/")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri item = null;
        try {
            item = resolver.insert(collection, values);
            if (item == null) {
                return null;
            }
            try (InputStream input = new FileInputStream(source);
                 OutputStream output = resolver.openOutputStream(item, "w")) {
                if (output == null) {
                    throw new IOException("MediaStore returned no stream");
                }
                copyStream(input, output);
            }
            // Values are cleared so the update changes only IS_PENDING. It must affect exactly one
            // row, otherwise the publish counts as failed.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            if (resolver.update(item, values, null, null) != 1) {
                throw new IOException("Cannot publish saved media");
            }
            return item;
        } catch (IOException | RuntimeException exception) {
            // On any failure after the insert, the half-written row is deleted so no empty pending
            // entry stays in MediaStore. A cleanup failure is only logged.
            if (item != null) {
                try {
                    resolver.delete(item, null, null);
                } catch (RuntimeException cleanupException) {
                    AppLog.w(logTag, "Cannot remove incomplete media");
                }
            }
            AppLog.e(logTag, "Cannot publish media", exception);
            return null;
        }
    }

    // 读取文件
    public static String readFile(String filePath) {
        // Reads the whole file in one read sized by available() and decodes it as UTF-8. On any
        // error it returns "".
        String result = "";
        FileInputStream f;
        try {
            f = new FileInputStream(filePath);
            try {
                int length = f.available();
                byte[] buffer = new byte[length];
                f.read(buffer);

                result = new String(buffer, "UTF-8");
            } finally {
                f.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void refreshAlbumByMediaScannerConnectionMP4(Context mContext, String path) {
        String[] pathList = {path};
        String[] typeList = {"video/mp4"};
        // Asks the media scanner to index the path as video/mp4. The completion callback is empty,
        // so the caller is never told when the scan finishes or what URI was assigned.
        MediaScannerConnection.scanFile(mContext, pathList, typeList, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        });
    }

    /**
     *  Bitmap保存为png或jpg图片
     *
     * @param filename 以.png结尾时保存为png，否则为jpg
     */
    @Nullable
    public static String saveBitmapToDCIM(@NonNull Context context, Bitmap mBitmap, String filename) {
        // Returns null for a null or recycled bitmap or an empty name. On Android Q and later the
        // result is a content URI string; below Q it is a file path.
        if (mBitmap == null || mBitmap.isRecycled() || TextUtils.isEmpty(filename)) {
            return null;
        }
        File image = null;
        try {
            // The bitmap is first encoded to a temporary file in cache/exports, because
            // publishMedia copies from a file on disk.
            File cacheDir = new File(context.getCacheDir(), "exports");
            if (!ensureDirectory(cacheDir)) {
                return null;
            }
            // A name ending in ".png" in any case, such as "Trip.PNG", is saved as PNG; every
            // other name is saved as JPEG at quality 90.
            String extension = filename.toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg";
            String mimeType = ".png".equals(extension) ? "image/png" : "image/jpeg";
            image = File.createTempFile("image_", extension, cacheDir);
            saveImage(mBitmap, image.getAbsolutePath(),
                    ".png".equals(extension) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The image is published to DCIM/XingZhe under the caller's filename. The
                // temporary copy is deleted afterwards, and image is set to null so the catch
                // block does not delete it a second time.
                Uri uri = publishMedia(context, image, filename, mimeType,
                        Environment.DIRECTORY_DCIM + "/XingZhe", null);
                image.delete();
                image = null;
                return uri == null ? null : uri.toString();
            }
            // Below Android Q the temporary file is kept and handed to ExportDocumentActivity, and
            // its path is returned.
            ExportDocumentActivity.launch(context, image, mimeType, filename, true);
            return image.getAbsolutePath();
        } catch (IOException | RuntimeException exception) {
            if (image != null) {
                image.delete();
            }
            AppLog.e(logTag, "Cannot save image", exception);
            return null;
        }
    }

    public static void saveImage(Bitmap b, String filePath) throws IOException {
        saveImage(b, filePath, Bitmap.CompressFormat.PNG, 100);
    }

    public static void saveImageFromInputStream(InputStream inputStream, File output) {
        if (inputStream == null) {
            throw new IllegalArgumentException("Image stream is unavailable");
        }
        // Both streams are closed here, including the caller's input. On failure the partial
        // output file is deleted and the error is rethrown as an IllegalStateException.
        try (InputStream source = inputStream;
             OutputStream destination = new FileOutputStream(output)) {
            copyStream(source, destination);
        } catch (IOException | RuntimeException exception) {
            output.delete();
            throw new IllegalStateException("Cannot copy selected image", exception);
        }
    }

    public static void saveSignImage(String fileName, Bitmap bmSign, Context context) {
        saveBitmapToDCIM(context, bmSign, fileName);
    }

    /**
     * Synchronized on the class, so only one save runs at a time. Missing parent folders are
     * created first. The input stream is not closed, and errors are only logged, including a bare
     * file name whose getParentFile returns null.
     */
    public static synchronized void saveStreamToFile(InputStream in, String des) {
        try {
            File file = new File(des);
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            }
            FileOutputStream outputfile = new FileOutputStream(file);
            try {
                copyStream(in, outputfile);
            } finally {
                outputfile.close();
            }
        } catch (Exception e) {
            AppLog.e("saveStreamToFile", e.getMessage());
        }
    }

    /**
     * Encodes as UTF-8. Write failures inside saveStreamToFile are only logged, so only an
     * encoding error reaches the caller.
     */
    public static void saveStringToFile(String content, String filePath) throws IOException{
        byte[] bytes = content.getBytes("UTF-8");
        InputStream in = new ByteArrayInputStream(bytes);
        saveStreamToFile(in, filePath);
    }

    public static void saveImage(Bitmap b, String filePath,
                                 Bitmap.CompressFormat format, int quality) throws IOException {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            // compress returns false when encoding fails; turning that into an IOException stops
            // callers from treating the file as saved.
            if (!b.compress(format, quality, out)){
                throw new IOException("Cannot encode image");
            }
            out.flush();
        }
    }

    // 写文件
    public static void writeFile(String content , String path) {
        // getBytes() without a charset uses the platform default encoding.
        writeFile(content.getBytes(),path);
    }

    // 写文件
    public static boolean writeFileWithCallBack(String content , String path) {
        return writeFileWithCallBack(content.getBytes(),path);
    }

    /**
     * 保存文件
     *
     */
    public static void writeFile(byte[] data ,String filePath) {
        try{
            // The existing file is removed first, and any failure is swallowed, so the caller
            // cannot tell whether the write happened.
            deleteFile(filePath);
            FileOutputStream f = new FileOutputStream(filePath);
            try {
                f.write(data);
            } finally {
                f.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 保存文件，并返回是否保存成功
     */
    public static boolean writeFileWithCallBack(byte[] data ,String filePath) {
        // Returns true only when open, write and close all succeed; any exception gives false.
        try{
            deleteFile(filePath);
            FileOutputStream f = new FileOutputStream(filePath);
            try {
                f.write(data);
            } finally {
                f.close();
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * 解压GZIP数据为字符串
     */
    public static String decryptGZIP(byte[] data) {
        // Returns null for null or empty data, for input that is not GZIP, and on read errors;
        // otherwise it returns the whole payload decoded as UTF-8.
        if (data == null || data.length == 0) return null;
        try {

            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            GZIPInputStream zip = new GZIPInputStream(bis);
            byte buf[] = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int count = 0;
            while ((count = zip.read(buf, 0, 1024)) != -1) {
                baos.write(buf, 0, count);
            }
            zip.close();
            baos.flush();
            data = baos.toByteArray();
            baos.close();
            bis.close();
            return new String(data, "UTF-8");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }




}
