/*
 * Records camera frames and microphone audio into an MP4 file using H.264 and AAC encoders and a
 * MediaMuxer. prepare() configures both encoders, opens the muxer, adds the audio track and fills
 * a pool of six reusable frame buffers. start() launches a feed thread that takes frames queued by
 * addVideoFrame, hands them to the video encoder and recycles them. After the first frame is
 * queued, a video drain thread starts. Its first format change adds the video track, starts the
 * muxer and only then starts the audio capture thread. stop() ends all three threads and releases
 * the recorder, encoders and muxer, so calls go setters, prepare, start, addVideoFrame repeatedly,
 * stop.
 */
package im.xingzhe.record.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder.AudioSource;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MediaEncoder {

    private static final String TAG = "b";

    private static final boolean VERBOSE = true;

    /**
     * Caps how many frames can wait for encoding; once all six are pending, addVideoFrame finds
     * the pool empty and drops the new frame.
     */
    private static final int FRAME_POOL_SIZE = 6;
    private static final int VIDEO_BITRATE_DEFAULT = 2000000;
    private static final String VIDEO_MIME = "video/avc";
    /**
     * Seconds between key frames, passed as KEY_I_FRAME_INTERVAL.
     */
    private static final int I_FRAME_INTERVAL = 5;

    private static final int AUDIO_SAMPLE_RATE_DEFAULT = 44100;
    private static final int AUDIO_BITRATE_DEFAULT = 64000;
    private static final String AUDIO_MIME = "audio/mp4a-latm";

    private int videoBitrate = VIDEO_BITRATE_DEFAULT;
    private int videoWidth;
    private int videoHeight;
    private int frameRate;

    private int audioSource = AudioSource.MIC;
    private int audioSampleRate = AUDIO_SAMPLE_RATE_DEFAULT;
    private int audioBitrate = AUDIO_BITRATE_DEFAULT;
    /**
     * Mono 16-bit PCM means two bytes per sample, which the audio timestamp arithmetic in
     * AudioFeedThread relies on.
     */
    private int audioChannelConfig= AudioFormat.CHANNEL_IN_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int audioBufferSize;
    private byte[] audioBuffer;


    private String outputPath;
    /**
     * Carries frames from addVideoFrame's caller to FrameFeedThread; the list is also the lock and
     * wait/notify monitor for both sides, and a null entry added by stop ends the feed thread.
     */
    private LinkedList<Frame> pendingFrames = new LinkedList<Frame>();

    private MediaCodec videoEncoder;
    private MediaCodec audioEncoder;
    private MediaMuxer muxer;
    private AudioRecord audioRecord;

    private MediaCodec.BufferInfo videoBufferInfo;
    private MediaCodec.BufferInfo audioBufferInfo;

    private int videoTrackIndex;
    private int audioTrackIndex;
    /**
     * Set once the muxer is usable; stop() calls muxer.stop() only when it is true.
     */
    private boolean muxerStarted;

    private int frameCount = 0;
    /**
     * Running audio clock in microseconds, advanced by the audio thread for each PCM chunk and
     * reused as the timestamp of every audio sample written to the muxer.
     */
    private long presentationTimeUs = 0;
    /**
     * Cleared by stop() to end the drain and audio loops; volatile so those threads see the
     * change.
     */
    private volatile boolean running = false;
    /**
     * Set by setupVideo when the encoder rejects semi-planar input, making encodeVideoFrame repack
     * each frame with putPlanar.
     */
    private boolean usingFallbackColorFormat = false;
    /**
     * Time zero for video timestamps, taken in start() on the same System.nanoTime clock that
     * addVideoFrame stamps frames with.
     */
    private long startTimeNanos;

    private ByteBuffer[] videoInputBuffers;
    /**
     * Recycled frame buffers, each sized width*height*3/2; concurrent because addVideoFrame takes
     * from it while the feed thread puts frames back.
     */
    private ConcurrentLinkedQueue<Frame> framePool;
    private VideoDrainThread videoDrainThread;
    private AudioFeedThread audioFeedThread;
    private FrameFeedThread frameFeedThread;

    /**
     * Swaps each pair of chroma bytes after the luma plane in place and returns the same array.
     * The w*h/2 chroma bytes form w*h/4 pairs; for 4x2, frameSize is 8 and pairs (8,9) and (10,11)
     * are swapped.
     */
    public static byte[] NV12toNV21(byte[] NV12, int w, int h) {
        int frameSize = w * h;
        int i, j;
        byte[] tmp = NV12;
        for (j = 0; j < frameSize / 4; j++) {
            i = 2 * j + frameSize;
            byte tempChar = tmp[i];
            tmp[i] = tmp[i + 1];
            tmp[i + 1] = tempChar;
        }
        return tmp;
    }

    private void startAudioThread(){
        if(audioFeedThread == null){
            audioFeedThread = new AudioFeedThread();
            audioFeedThread.start();
        }
    }

    /**
     * Writes every encoded AAC buffer currently available to the audio track. With endOfStream
     * false it returns as soon as a 10 ms wait yields nothing; with true it signals end of input
     * first and keeps polling until a buffer carries the end-of-stream flag.
     */
    private void drainAudioEncoder(final boolean endOfStream) {
        if (VERBOSE) Log.d(TAG, "drainVideoEncoder(" + endOfStream + ")");

        if (endOfStream) {
            if (VERBOSE) Log.d(TAG, "sending EOS to encoder");
            audioEncoder.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = audioEncoder.getOutputBuffers();
        while (true) {

            int encoderStatus = audioEncoder.dequeueOutputBuffer(audioBufferInfo, 10000);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {

                if (!endOfStream) {
                    break;
                } else {
                    if (VERBOSE) Log.d(TAG, "no output available, spinning to await EOS");
                }
            }
            else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                encoderOutputBuffers = audioEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                // The audio track was already added in setupAudio, so nothing is added here; the
                // flag only marks the muxer as usable.
                muxerStarted = true;
            } else if (encoderStatus < 0) {
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);

            } else { // encoderStatus >= 0
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }

                // Codec-specific data reaches the muxer through the track format, so such buffers
                // are skipped by zeroing their size.
                if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    if (VERBOSE) Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    audioBufferInfo.size = 0;
                }

                if (audioBufferInfo.size != 0) {
                    if (!muxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    encodedData.position(audioBufferInfo.offset);
                    encodedData.limit(audioBufferInfo.offset + audioBufferInfo.size);
                    // The codec's own timestamp is replaced by the latest audio clock value set in
                    // AudioFeedThread.
                    audioBufferInfo.presentationTimeUs = presentationTimeUs;
                    muxer.writeSampleData(audioTrackIndex, encodedData, audioBufferInfo);
                    if (VERBOSE) {
                        Log.d(TAG, "sent " + audioBufferInfo.size + " bytes audio to muxer");
                    }
                }

                // Each dequeued output buffer must go back to the codec whether or not it was
                // written, or the encoder runs out of output buffers.
                audioEncoder.releaseOutputBuffer(encoderStatus, false);

                if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w(TAG, "reached end of stream unexpectedly");
                        break;
                    } else {
                        if (VERBOSE) Log.d(TAG, "end of stream reached");
                    }
                    break;
                }
            }
        }
    }

    private void startVideoDrainThread(){
        if(videoDrainThread == null){
            videoDrainThread = new VideoDrainThread();
            videoDrainThread.start();
        }
    }

    /**
     * Same loop as drainAudioEncoder for the video encoder, except that the format change here
     * adds the video track and starts the muxer.
     */
    private void drainVideoEncoder2(final boolean endOfStream) {
        if (VERBOSE) Log.d(TAG, "drainVideoEncoder(" + endOfStream + ")");

        if (endOfStream) {
            if (VERBOSE) Log.d(TAG, "sending EOS to encoder");
            videoEncoder.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = videoEncoder.getOutputBuffers();
        while (true) {

            int encoderStatus = videoEncoder.dequeueOutputBuffer(videoBufferInfo, 10000);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break;
                } else {
                    if (VERBOSE) Log.d(TAG, "no output available, spinning to await EOS");
                }
            }
            else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = videoEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat newFormat = videoEncoder.getOutputFormat();
                if (VERBOSE) Log.d(TAG, "encoder output format changed: " + newFormat);

                // MediaMuxer needs all tracks added before start(); the audio track exists from
                // setupAudio, so adding video completes the set.
                videoTrackIndex = muxer.addTrack(newFormat);
                if (!muxerStarted) {
                    muxer.start();
                    // Audio capture begins only now, so no audio sample reaches writeSampleData
                    // before the muxer has started.
                    startAudioThread();
                }

                muxerStarted = true;
            } else if (encoderStatus < 0) {
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);

            } else {
                // encoderStatus >= 0
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }

                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    if (VERBOSE) Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    videoBufferInfo.size = 0;
                }

                if (videoBufferInfo.size != 0) {
                    if (!muxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    encodedData.position(videoBufferInfo.offset);
                    encodedData.limit(videoBufferInfo.offset + videoBufferInfo.size);
                    // Video keeps the codec's timestamp, which comes from the frame's capture time
                    // set in encodeVideoFrame.
                    muxer.writeSampleData(videoTrackIndex, encodedData, videoBufferInfo);
                    if (VERBOSE) {
                        Log.d(TAG, "sent " + videoBufferInfo.size + " bytes to muxer");
                    }
                }

                videoEncoder.releaseOutputBuffer(encoderStatus, false);

                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w(TAG, "reached end of stream unexpectedly");
                        break;
                    } else {
                        if (VERBOSE) Log.d(TAG, "end of stream reached");
                    }
                    break;
                }
            }
        }
    }


    /**
     * Queues one frame into the video encoder without waiting; if no input buffer is free the
     * frame is not encoded, and the caller still returns it to the pool.
     */
    private void encodeVideoFrame(Frame frame) {

        final long start = System.currentTimeMillis();
        int inputBufferIndex = videoEncoder.dequeueInputBuffer(0);

        if (inputBufferIndex >= 0) {

            ByteBuffer inputBuffer = videoInputBuffers[inputBufferIndex];
            inputBuffer.clear();
            // Semi-planar data is copied as is; the fallback planar format needs the interleaved
            // chroma split into two planes.
            if (usingFallbackColorFormat) {
                putPlanar(inputBuffer, frame.data);
            } else {
                inputBuffer.put(frame.data);
            }

            // Timestamp is microseconds since start(): a frame stamped 33,400,000 ns after
            // startTimeNanos is queued at 33400 us. The full buffer length is used in both
            // branches, since putPlanar writes the same number of bytes.
            videoEncoder.queueInputBuffer(inputBufferIndex, 0, frame.data.length,
                    (frame.timestampNs - startTimeNanos) / 1000, 0);

            ++frameCount;
        }

        Log.v(TAG, "encodeVideo video frame cost " + (System.currentTimeMillis() - start));
    }



    /**
     * Consumer loop for pendingFrames, running from start() until it polls a null.
     */
    private class FrameFeedThread extends Thread{
        @Override
        public void run() {
            while (true){
                Frame frame;

                synchronized (pendingFrames){
                    // Waits only once when empty; if woken with the list still empty, poll returns
                    // null and the loop ends just as for stop's sentinel.
                    if(pendingFrames.isEmpty()){
                        try {
                            pendingFrames.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    frame = pendingFrames.poll();
                }

                if(frame == null) break;

                encodeVideoFrame(frame);
                // Creates the drain thread on the first frame only; later calls find it already
                // set.
                startVideoDrainThread();
                // The frame goes back to the pool whether or not encodeVideoFrame found an input
                // buffer.
                framePool.add(frame);
            }
        }
    }

    /**
     * Polls the video encoder repeatedly until stop() clears running; each drainVideoEncoder2 call
     * returns after a 10 ms wait with no output.
     */
    private class VideoDrainThread extends Thread{

        @Override
        public void run() {
            while (running){
                drainVideoEncoder2(false);
            }
        }
    }

    /**
     * Started by the video drain thread once the muxer runs; reads PCM, encodes it and drains the
     * audio encoder on this same thread until running is cleared.
     */
    private class AudioFeedThread extends Thread{

        @Override
        public void run() {
            while (running){
                final long start = System.currentTimeMillis();

                int readBytes = audioRecord.read(audioBuffer, 0, audioBuffer.length);

                if (readBytes > 0) {

                    ByteBuffer[] inputBuffers = audioEncoder.getInputBuffers();
                    // Waits without a timeout for an encoder input buffer.
                    int inputBufferIndex = audioEncoder.dequeueInputBuffer(-1);

                    if (inputBufferIndex >= 0) {

                        ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                        inputBuffer.clear();
                        inputBuffer.put(audioBuffer, 0, readBytes);

                        // Advances the clock by the chunk's duration before queueing, so each
                        // chunk is stamped with its end time: 4096 bytes at 44100 Hz is 2048
                        // samples, and from 0 the cast truncates 46439.9 to 46439 us.
                        presentationTimeUs = (long) (presentationTimeUs
                                + (double) readBytes / audioSampleRate / 2.0 * 1000000.0);
                        audioEncoder.queueInputBuffer(inputBufferIndex, 0, readBytes,
                                presentationTimeUs, 0);

                        drainAudioEncoder(false);
                    }
                }

                Log.v(TAG, "encodeVideo audio frame cost " + (System.currentTimeMillis() - start));
            }
        }
    }


    /**
     * Starts the microphone, configures a mono AAC-LC encoder, creates the muxer and adds the
     * audio track. The track format exists only after the encoder produces output, so the loop
     * feeds live PCM at timestamp 0 and discards encoded buffers until the output format appears.
     */
    private void setupAudio() throws IOException {
        // The read buffer is the minimum size the recorder accepts, so each read returns at most
        // that many bytes.
        audioBufferSize = AudioRecord.getMinBufferSize(audioSampleRate,
                audioChannelConfig,
                audioFormat);
        audioBuffer = new byte[audioBufferSize];

        audioRecord = new AudioRecord(audioSource,
                audioSampleRate,
                audioChannelConfig,
                audioFormat,
                audioBufferSize);
        audioRecord.startRecording();


        audioBufferInfo = new MediaCodec.BufferInfo();

        // This local shadows the audioFormat field, so from here on the name means the
        // MediaFormat; channel count 1 matches the mono input.
        final MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME,
                audioSampleRate,
                1);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate);

        audioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME);
        audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        audioEncoder.start();


        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException ioe) {
            throw new RuntimeException("MediaMuxer creation failed", ioe);
        }

        // Stays -1 until drainVideoEncoder2 adds the video track.
        videoTrackIndex = -1;
        muxerStarted = false;

        MediaFormat audioOutputFormat = null;
        while (audioOutputFormat == null) {
            int status = audioEncoder.dequeueOutputBuffer(audioBufferInfo, 10000);
            if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                audioOutputFormat = audioEncoder.getOutputFormat();
            } else if (status >= 0) {
                // Output produced before the format is known is dropped and never reaches the
                // file.
                audioEncoder.releaseOutputBuffer(status, false);
            } else if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                int read = audioRecord.read(audioBuffer, 0, audioBuffer.length);
                if (read > 0) {
                    int inputIndex = audioEncoder.dequeueInputBuffer(10000);
                    if (inputIndex >= 0) {
                        ByteBuffer inputBuffer = audioEncoder.getInputBuffers()[inputIndex];
                        inputBuffer.clear();
                        inputBuffer.put(audioBuffer, 0, read);
                        audioEncoder.queueInputBuffer(inputIndex, 0, read, 0, 0);
                    }
                }
            }
        }
        audioTrackIndex = muxer.addTrack(audioOutputFormat);
    }

    /**
     * Configures the H.264 encoder from the size, frame rate and bitrate, so setVideoSize and
     * setVideoFrameRate must be called first.
     */
    private void setupVideo() throws IOException {

        videoBufferInfo = new MediaCodec.BufferInfo();

        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME,
                videoWidth,
                videoHeight);

        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);

        format.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);


        videoEncoder = MediaCodec.createEncoderByType(VIDEO_MIME);
        try {
            // Any exception from the semi-planar configuration triggers one retry in planar
            // format; a second failure is not caught here.
            videoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        } catch (Exception e) {

            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            videoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            usingFallbackColorFormat = true;
        }
        videoEncoder.start();
        // Input buffers are fetched once after start and indexed directly by encodeVideoFrame.
        videoInputBuffers = videoEncoder.getInputBuffers();

    }

    /**
     * Writes a semi-planar frame as planar: the luma plane, then chroma bytes at even offsets
     * after it, then those at odd offsets. For a 4x2 frame of 12 bytes it writes bytes 0-7, then 8
     * and 10, then 9 and 11.
     */
    private void putPlanar(ByteBuffer buffer, byte[] data) {
        int frameSize = videoWidth * videoHeight;
        buffer.put(data, 0, frameSize);
        for (int i = frameSize; i < data.length; i += 2) buffer.put(data[i]);
        for (int i = frameSize + 1; i < data.length; i += 2) buffer.put(data[i]);
    }

    /**
     * Removes the first pending frame whose buffer is the same array object, since equals on
     * arrays compares identity.
     */
    private void removePendingFrame(byte[] data){
        synchronized (pendingFrames) {
            for (Frame frame : pendingFrames) {
                if (frame.data.equals(data)) {
                    pendingFrames.remove(frame);
                    break;
                }
            }
        }
    }

    /**
     * Copies the caller's frame into a pooled buffer and stamps it with the capture time. The
     * caller's array must hold at least width*height*3/2 bytes, the frame is dropped when the pool
     * is empty, and prepare() must have created the pool.
     */
    public void addVideoFrame(byte[] data){
        Frame frame = framePool.poll();
        if(frame != null){

            // copy data to local
            System.arraycopy(data, 0, frame.data, 0, frame.data.length);
            frame.timestampNs = System.nanoTime();
            synchronized (pendingFrames) {
                pendingFrames.add(frame);
                pendingFrames.notifyAll();
            }
        }
    }

    /**
     * Order matters: setupAudio opens the muxer that later steps use, and the pool size depends on
     * the video size. An IOException is only printed, leaving the remaining steps undone.
     */
    public void prepare(){
        try {

            setupVideo();
            setupAudio();

            framePool = new ConcurrentLinkedQueue<Frame>();
            for(int i = 0; i < FRAME_POOL_SIZE; i++){
                Frame frame = new Frame();
                // A 1280x720 frame needs 1280*720*3/2 = 1,382,400 bytes.
                frame.data = new byte[videoWidth * videoHeight * 3 / 2];
                framePool.add(frame);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class Frame{
        public byte[] data;
        public long timestampNs;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public void setOuputFile(String path) {
        outputPath = path;
    }

    public void setVideoFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /**
     * Clearing videoDrainThread lets the first frame of this session start a fresh drain thread.
     */
    public void start(){
        running = true;
        videoDrainThread = null;
        frameCount = 0;
        presentationTimeUs = 0;
        startTimeNanos = System.nanoTime();
        frameFeedThread = new FrameFeedThread();
        frameFeedThread.start();
    }

    /**
     * Clearing running ends the drain and audio loops, and the null sentinel ends the feed thread;
     * joining all three before releasing keeps any thread from touching the codecs or muxer
     * afterwards.
     */
    public void stop(){
        running = false;

        synchronized (pendingFrames){
            pendingFrames.add(null);
            pendingFrames.notifyAll();
        }

        try {
            if(audioFeedThread != null){
                audioFeedThread.join();
            }

            if(frameFeedThread != null){
                frameFeedThread.join();
            }


            if(videoDrainThread != null){
                videoDrainThread.join();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        // Pool buffers are discarded, so prepare() must run again before another start.
        framePool.clear();

        audioFeedThread = null;
        frameFeedThread = null;

        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }


        if (audioEncoder != null) {
            audioEncoder.stop();
            audioEncoder.release();
            audioEncoder = null;
        }

        if (videoEncoder != null) {
            videoEncoder.stop();
            videoEncoder.release();
            videoEncoder = null;
        }

        if (muxer != null) {
            // A muxer that never started is not stopped, but it is always released.
            if (muxerStarted) muxer.stop();
            muxer.release();
            muxer = null;
        }

    }


}
