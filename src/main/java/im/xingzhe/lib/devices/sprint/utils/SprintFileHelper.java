/*
 * Manages the fixed list and settings files kept in a device directory: it deletes them,
 * recognizes them by name suffix, and parses the file list formats into SprintFile entries. Map
 * and route parsing first check that the list file exists, then readLings loads every line, and
 * parseFileList splits each line into a name and a size. Each name is resolved against the
 * directory that holds the list file. The is* checks compare only the end of a name, so full paths
 * work as well.
 */
package im.xingzhe.lib.devices.sprint.utils;

import android.text.TextUtils;

import im.xingzhe.lib.devices.sprint.SprintFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SprintFileHelper {

    public final static String MAP_FILE_NAME = "maplist.txt";
    public final static String NAV_FILE_NAME = "routelist.txt";
    /**
     * Unlike the other names, this is only a suffix, so isNavFile matches any route file rather
     * than one fixed list.
     */
    public final static String NAV_FILE_STUFFIX = ".ro";
    public final static String FILE_LIST = "filelist.txt";
    public static final String FILE_LIST_TMP = "filelist.tmp";
    public final static String SETTINGS_FILE_NAME = "Setting.json";

    /**
     * 删除设备端的关键配置文件：
     * 1，导航列表文件：routelist.txt
     * 2，文件列表文件：filelist.txt
     * 3，地图列表文件：maplist.txt
     * 4，系统设置文件：Setting.json
     */
    public static void clearFiles(String path) {
        // The route list is removed first, then the file list, map list and settings; a file that
        // does not exist is skipped.
        clearNavList(path);
        File f = new File(path, FILE_LIST);
        if (f.exists()) {
            f.delete();
        }
        f = new File(path, MAP_FILE_NAME);
        if (f.exists()) {
            f.delete();
        }
        f = new File(path, SETTINGS_FILE_NAME);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * 清理地图列表文件
     */
    public static void clearMapsList(String path) {
        // A null path deletes nothing.
        if (path != null) {
            File f = new File(path, MAP_FILE_NAME);
            if (f.exists()) {
                f.delete();
            }
        }
    }
    /**
     * 清理导航列表文件
     */
    public static void clearNavList(String path) {
        File f = new File(path, NAV_FILE_NAME);
        if (f.exists()) {
            f.delete();
        }
    }

    public static boolean isFileList(String fileName) {
        // Because this is a suffix match, "/dev/filelist.txt" counts as well; null gives false.
        return fileName != null && fileName.endsWith(FILE_LIST);
    }

    public static boolean isMapListFile(String fileName) {
        return fileName != null && fileName.endsWith(MAP_FILE_NAME);
    }

    public static boolean isNavFile(String fileName) {
        return fileName != null && fileName.endsWith(NAV_FILE_STUFFIX);
    }

    public static boolean isNavListFile(String fileName) {
        return fileName != null && fileName.endsWith(NAV_FILE_NAME);
    }

    public static boolean isSettingFile(String fileName) {
        return fileName != null && fileName.endsWith(SETTINGS_FILE_NAME);
    }

    /**
     * 解析文件列表行
     */
    public static List<SprintFile> parseFileList(String basePath, List<String> lings) {
        List<SprintFile> list;
        // A null line list gives null rather than an empty list, so the two cases stay distinct
        // for callers.
        if (lings == null) {
            return null;
        }

        list = new ArrayList<>();
        for (String itemLing : lings) {
            // Each line is a name and a size separated by a single space, e.g. "a.ro 1024" gives
            // name a.ro, path basePath/a.ro and size 1024. Lines with fewer than two fields are
            // skipped, and any extra fields are ignored.
            String[] keys = itemLing.split(" ");
            if (keys.length < 2) {
                continue;
            }

            // A size that is not a valid long, including the empty field produced by a double
            // space, drops only that line; the rest of the list still parses.
            try{
                long size = Long.parseLong(keys[1]);
                SprintFile sprintFile = new SprintFile(keys[0], basePath + File.separator + keys[0], size);
                list.add(sprintFile);
            }catch (Exception e){}
        }

        return list;
    }

    /**
     * 解析地图列表文件
     */
    public static List<SprintFile> parseMapList(String fullName) {
        if (fullName == null) {
            return null;
        }
        // The whole path, directories included, is lowercased before lookup, e.g.
        // /sdcard/Maps/MapList.txt becomes /sdcard/maps/maplist.txt.
        fullName = fullName.trim().toLowerCase(Locale.ROOT);
        if (TextUtils.isEmpty(fullName)) {
            return null;
        }

        File mapFile = new File(fullName);
        if (!mapFile.exists()) {
            return null;
        }
        // Entries resolve against the directory that holds the map list.
        return parseFileList(mapFile.getParent(), readLings(fullName));
    }

    /**
     * 解析导航列表文件
     */
    public static List<SprintFile> parsetNavList(String fullName) {
        if (fullName == null) {
            return null;
        }
        fullName = fullName.trim();
        File navFile = new File(fullName);
        if (!navFile.exists()) {
            return null;
        }
        // Unlike parseMapList, this keeps the path's case.
        return parseFileList(navFile.getParent(), fullName);
    }

    public static List<String> readLings(String fullName) {
        if (fullName == null) {
            return null;
        }
        List<String> lings = new ArrayList<>();
        // The reader uses the platform default charset. A read error is printed, and the lines
        // read so far are returned, so a failing file gives a partial or empty list rather than
        // null.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fullName)))) {
            String line;
            while ((line = br.readLine())!= null) {
                lings.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lings;
    }

    public static List<SprintFile> parseFileList(String basePath, String fullName) {
        List<SprintFile> navList;

        List<String> ofLing = readLings(fullName);
        navList = parseFileList(basePath, ofLing);
        return navList;
    }
}
