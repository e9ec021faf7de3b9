/*
 * Buffers incoming byte chunks and appends them to receive.fit under igps/temp on external
 * storage. Once 2 seconds pass with no new chunk, the file is parsed with FitReader on the thread
 * pool. save sets up the buffer, timer and path on demand and deletes any earlier file. It writes
 * out whenever 512 or more bytes are held, then restarts the countdown. The timer's final flush
 * sets buffer and timer to null, so the next save starts a fresh file. IgpsCMDDatas events are
 * posted on the bus after each append and after parsing.
 */
package im.xingzhe.igps;

import android.os.CountDownTimer;

import im.xingzhe.fit.FitReader;
import im.xingzhe.thread.ThreadPools;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 缓存接收到的字节并追加写入Fit文件，接收停止一段时间后解析该文件
 */
public class IgpsDataSaver {

    /**
     * myTimer and byteBuffer are null between sessions, and save treats either being null as the
     * start of a new file.
     */
    private MyTimer myTimer;
    private ByteBuffer byteBuffer;
    private FitReader fitReader;
    private String path;

    public IgpsDataSaver() {
        BusProvider.getInstance().register(this);
    }

    public void close() {
        BusProvider.getInstance().unregister(this);
        if(myTimer != null) myTimer.cancel();
    }

    /**
     * 接收并存储数据
     */
    public void save(byte[] datas) {

        if(byteBuffer == null || myTimer == null) {
            init();
        }

        // put throws BufferOverflowException if the chunk exceeds the free space. After any save
        // fewer than 512 bytes are held, so at least 513 bytes are free. For example, 300 + 300
        // reaches position 600, which is flushed at once.
        byteBuffer.put(datas);
        if(byteBuffer.position() >= 512) {
            flush(false);
        }

        // Restarting here means onFinish fires 2000 ms after the latest chunk. onTick, every 100
        // ms, does nothing.
        myTimer.cancel();
        myTimer.start();
    }

    private void init() {

        Log.d("igpsTag", "IgpsDataSaver init ......... ");
        byteBuffer = ByteBuffer.allocate(1024);
        myTimer = new MyTimer(2000, 100);
        String tempPath = FileUtils.buildExternalDirectoryPath("igps/temp/");
        path = tempPath + "receive.fit";
        File file = new File(path);
        // flush appends, so leftover bytes from an earlier session would otherwise come before the
        // new data.
        if(file.exists()) {
            file.delete();
        }
    }

    class MyTimer extends CountDownTimer {

        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            flush(true);
        }

    }

    private void flush(boolean end) {

        Log.d("igpsTag", "IgpsDataSaver flush position = " + byteBuffer.position());

        //flip()后从头读出已写入的字节，再clear()以便下一次写入
        byte[] d = new byte[byteBuffer.position()];
        byteBuffer.flip();

        byteBuffer.get(d);
        byteBuffer.clear();

        ByteArrayInputStream inputStream = new ByteArrayInputStream(d);

        try {
            File file = new File(path);
            FileOutputStream outputStream = new FileOutputStream(file, true);
            try {
                // One read is enough because d never exceeds the 1024-byte capacity. An empty
                // buffer makes read return -1 and nothing is written, as when the timer expires
                // right after a 512-byte flush.
                byte[] b= new byte[1024];
                int len = inputStream.read(b);
                if(len != -1) outputStream.write(b, 0, len);
                inputStream.close();
            } finally {
                outputStream.close();
            }

            BusProvider.getInstance().post(new IgpsCMDDatas(2, (int)file.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(end) {
            byteBuffer = null;
            myTimer = null;
            if(fitReader == null) fitReader = new FitReader();
            ThreadPools.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // This runs on a pool thread and reads path, which only init reassigns.
                    fitReader.read(path);
                    BusProvider.getInstance().post(new IgpsCMDDatas(1));
                }
            });
        }
    }
}
