package im.xingzhe.ble;

import android.content.Intent;

import im.xingzhe.App;
import im.xingzhe.lib.devices.bici.model.BiciFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bici's file list as it last came over the older link (the "filelist" transfer that
 * FileTransCMD parses). When a list is complete it replaces the held one and
 * ACTION_BICI_FILE_UPDATE is broadcast with the name "filelist" and result 0.
 */
public class BiciFileManager {

    private static BiciFileManager instance;

    private List<BiciFile> biciFiles;
    private List<BiciFile> receiving = new ArrayList<>();

    public static synchronized BiciFileManager getInstance() {
        if (instance == null) {
            instance = new BiciFileManager();
        }
        return instance;
    }

    /**
     * null until the Bici has sent a list.
     */
    public synchronized List<BiciFile> getBiciFiles() {
        return biciFiles == null ? null : new ArrayList<>(biciFiles);
    }

    public synchronized void startFileList() {
        receiving = new ArrayList<>();
    }

    public synchronized void addFile(BiciFile file) {
        receiving.add(file);
    }

    public void endFileList() {
        synchronized (this) {
            biciFiles = receiving;
            receiving = new ArrayList<>();
        }
        Intent intent = new Intent("ACTION_BICI_FILE_UPDATE");
        intent.putExtra("EXTRA_BICI_BICI_FILE_NAME", "filelist");
        intent.putExtra("EXTRA_BICI_BICI_FILE_RESULT", 0);
        App.getContext().sendBroadcast(intent);
    }
}
