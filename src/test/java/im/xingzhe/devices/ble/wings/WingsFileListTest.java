package im.xingzhe.devices.ble.wings;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file list that a Wings device sends: one "name size" entry a line, each file placed under the
 * local folder; a line without a size is skipped.
 */
public class WingsFileListTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listLinesBecomeFilesUnderTheLocalFolder() throws Exception {
        File list = folder.newFile("filelist.txt");
        try (FileWriter writer = new FileWriter(list)) {
            writer.write("20161201.fit 2048\nbroken\n20161202.fit 10 extra\n");
        }

        List<WingsFile> files = WingsHelper.parseFileList("/sdcard/wings", list.getPath());

        assertEquals(2, files.size());
        assertEquals("20161201.fit", files.get(0).getFileName());
        assertEquals("/sdcard/wings" + File.separator + "20161201.fit", files.get(0).getPath());
        assertEquals(2048L, files.get(0).getSize());
        assertEquals(10L, files.get(1).getSize());
    }
}
