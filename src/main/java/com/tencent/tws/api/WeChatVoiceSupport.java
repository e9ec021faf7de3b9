/*
 * Decides whether a file can be sent as a voice message. fileIsTheSupportType checks the type code
 * with isValidSuppotType and, for the AMR-NB code, has isAmr read the first six bytes of the file
 * and compare them with the AMR header. Errors opening or reading the file are logged and become
 * false, so callers only see yes or no. fileIsAMRNB performs an equivalent header check through a
 * FileInputStream, with closeInputStream releasing the stream on each exit.
 */
package com.tencent.tws.api;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class WeChatVoiceSupport {
    // 目前支持的，可以作为电话"语音类型"的定义
    public static final int WECHATVOICE_AMR_NB = 0;

    // Voice 文件不能超过250KB
    public final static int MAX_SIZE_OF_VOICE_FILE = 250 * 1024;
    /**
     * The log tag is the fully qualified class name.
     */
    private static final String TAG = WeChatVoiceSupport.class.getName();

    /**
     * 判断一个文件，是不是WeChat支持的语音文件
     * 
     * @param strFullFilePath 语音文件的绝对路径
     * @param nType 语音编号类型，Type的数值参考WeChatVoiceSupport定义
     * @return true 是微信支持的语音；false 不是微信支持的语音
     */
    public static boolean fileIsTheSupportType(String strFullFilePath, int nType) {

        if (!isValidSuppotType(nType)) {
            Log.e(TAG, "FileIsTheSupportType, return false, because the type is not support");
            return false;
        }

        // Type 0 is the only type isValidSuppotType accepts, so the final false is reached only if
        // that method gains a type without a matching branch here.
        if (nType == WeChatVoiceSupport.WECHATVOICE_AMR_NB) {
            return isAmr(strFullFilePath);
        }
        return false;
    }

    /**
     * Six characters including the trailing newline, the same bytes as AMR_NB_FILE_HEAD_BYTE.
     */
    static final String AMR_NB_HEAD = "#!AMR\n";
    private static final int AMR_NB_FILE_HEAD_SIZE = 6;
    private static final byte AMR_NB_FILE_HEAD_BYTE[] = {
        '#', '!', 'A', 'M', 'R', '\n'
    };

    private static boolean isAmr(String path) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(path, "r");
            byte[] amrMagic = new byte[AMR_NB_HEAD.length()];
            // A single read may return fewer than six bytes; -1 means the file is empty.
            int read = raf.read(amrMagic, 0, AMR_NB_HEAD.length());
            if (read == -1) {
                return false;
            }
            // A short read leaves zero bytes at the end of the buffer, so the six-character string
            // cannot end with the header; for example a four-byte file fails here.
            return new String(amrMagic).endsWith(AMR_NB_HEAD);
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "exception in isAmr " + e.getMessage());
        } finally {
            // Closed in finally so the file is released on every return path.
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private static boolean fileIsAMRNB(String filePath) {
        File newFile = new File(filePath);
        FileInputStream newFileInputStream = null;

        // 判断文件是否存在
        try {
            newFileInputStream = new FileInputStream(newFile);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileIsAMRNB, file path is invalid");
            return false;
        }

        // 文件存在，判断头几个字节是不是 AMR NB 语音头的 bytes
        byte[] newFileData = new byte[AMR_NB_FILE_HEAD_SIZE];
        int readOkSize = 0;
        try {
            readOkSize = newFileInputStream.read(newFileData, 0, AMR_NB_FILE_HEAD_SIZE);
        } catch (IOException e) {

            Log.e(TAG, "FileIsAMRNB, cant read amr head bytes");
            closeInputStream(newFileInputStream);
            return false;
        }
        // Only one read is made, so fewer than six bytes, or -1 for an empty file, is rejected.
        if (readOkSize != AMR_NB_FILE_HEAD_SIZE) {
            Log.i(TAG, "FileIsAMRNB, file is to short, invalid");
            closeInputStream(newFileInputStream);
            return false;
        }

        // 比较文件读出来的前6个Bytes，是不是等于AMR NB 音频的头信息的Bytes
        for (int i = 0; i < AMR_NB_FILE_HEAD_SIZE; i++) {
            // Compares byte by byte and closes the stream before every early return.
            if (newFileData[i] != AMR_NB_FILE_HEAD_BYTE[i]) {
                Log.i(TAG, "FileIsAMRNB, is not amr nb");
                closeInputStream(newFileInputStream);
                return false;
            }
        }
        closeInputStream(newFileInputStream);
        return true;
    }

    /**
     * Ignores a null stream and swallows any error from close.
     */
    private static void closeInputStream(InputStream InputStreamToClose) {

        try {
            if (InputStreamToClose != null) {
                InputStreamToClose.close();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Zero, WECHATVOICE_AMR_NB, is the only accepted value.
     */
    public static boolean isValidSuppotType(int nVoiceType) {
        if (nVoiceType == WECHATVOICE_AMR_NB)
            return true;
        return false;
    }
}
