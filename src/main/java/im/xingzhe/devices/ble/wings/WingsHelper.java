package im.xingzhe.devices.ble.wings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class WingsHelper {

    /**
     * Reads one "name size" entry per line, split on single spaces. Returns null only for a null
     * path, and an IOException or a non-numeric size returns whatever was parsed so far. Example: "a.fit 2048" under
     * parent "dir" gives path "dir/a.fit" with size 2048.
     */
    public static List<WingsFile> parseFileList(String parent, String fileListPath) {
        List<WingsFile> fileList = null;
        if (fileListPath != null) {
            fileList = new ArrayList<>();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileListPath)))) {
                String fileInfo;
                while((fileInfo = br.readLine()) != null) {
                    String[] nameWithSize = fileInfo.split(" "); // <名称, 文件大小>
                    // Lines with fewer than two fields are skipped, and extra fields are ignored.
                    if (nameWithSize.length >= 2) {
                        WingsFile wingsFile = new WingsFile(nameWithSize[0],
                                parent + File.separator + nameWithSize[0],
                                Long.parseLong(nameWithSize[1]));
                        fileList.add(wingsFile);
                    }
                }
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return fileList;
    }
}
