package im.xingzhe.activity;

import java.io.File;

/**
 * The road-book file import screen that more/DorrorixImportAdapter belongs to. Only what the
 * adapter reads stands here: the list item, one file and its import state.
 */
public class DorrorixImportActivity extends BaseActivity {

    /**
     * status: 0 not imported (the row shows its import button), 1 waiting, 2 importing,
     * 3 imported, 4 failed.
     */
    public static class DorrorixImportItem {
        public File file;
        public int status;
    }
}
