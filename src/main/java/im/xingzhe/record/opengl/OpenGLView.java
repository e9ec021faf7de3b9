/*
 * Shows camera preview frames laid out as a full-size byte plane followed by a half-size two-byte
 * plane, drawing them on a full-screen quad with OpenGL ES 2.0. The view is its own renderer, so
 * the GL callbacks run on the GL thread while callers set the size and frames from elsewhere.
 * setPreviewSize must come first to size the upload buffers, then updateTextureFrame supplies each
 * frame, which onDrawFrame uploads as two textures and samples through shader uniforms. Rotation
 * and mirroring work by swapping the texture-coordinate table, not by touching the vertices.
 */
package im.xingzhe.record.opengl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;


public class OpenGLView extends GLSurfaceView implements
        GLSurfaceView.Renderer, View.OnTouchListener {

    /**
     * A compile-time constant true, so outputFps counts and logs on every drawn frame.
     */
    private static final boolean DEBUG_FPS = true;

    /**
     * A zero-length array used only as a lock object; because it is static, all instances share
     * it.
     */
    private static final byte[] mSync = new byte[0];

    private String mStrVertexShader;
    private String mStrFragmentShader;

    private Context mContext;
    private FloatBuffer mVerticesBuffer;
    private FloatBuffer mTexCoordBuffer;

    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Direct native-order buffers that GL can read: Y holds width*height bytes and UV holds half
     * that.
     */
    private ByteBuffer mTextureDataYBuffer;
    private ByteBuffer mTextureDataUVBuffer;
    /**
     * This holds the caller's array reference, not a copy, and it must hold at least
     * width*height*3/2 bytes or the uploads in drawTexture throw.
     */
    private byte[] mNV21Data;

    private int mProgram;
    private int[] mTextureIds;
    private int mPositionHandle;
    private int mTexCoordHandle;
    private int mTexUVHandle;
    private int mTexYHandle;

    private boolean mIsMirror = false;
    private int mRotateDegree = 0;

    /**
     * Each table holds four (s,t) pairs, taken in the same order as the vertices in mVertices;
     * each rotation changes which texture corner lands on which screen corner.
     */
    private static final float[] TEXTURE_ROTATION_0 = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f
    };

    private static final float[] TEXTURE_ROTATION_90 = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };

    private static final float[] TEXTURE_ROTATION_180 = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f
    };

    private static final float[] TEXTURE_ROTATION_270 = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f
    };

    /**
     * Compared with TEXTURE_ROTATION_0, only s is swapped between 0 and 1, while t is kept.
     */
    private static final float[] TEXTURE_MIRROR = {
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            0.0f, 1.0f
    };

    private float[] mTexCoord = TEXTURE_ROTATION_0;

    /**
     * Clip-space corners in the order top-left, bottom-left, top-right, bottom-right, which a
     * four-vertex triangle strip turns into a full-screen quad.
     */
    private float mVertices[] = {
            -1f, 1f, 0f,
            -1f, -1f, 0f,
            1f, 1f, 0f,
            1f, -1f, 0f
    };

    private String mStrFpsInfo = "";
    private int mFrameCount = 0;
    private long mLastTimeStamp = 0;

    public OpenGLView(Context context) {
        super(context);
        init(context);
    }

    public OpenGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Returns the latest rate string, which stays empty until one full second of frames has been
     * counted; it is written on the GL thread.
     */
    public String getFpsInfo() {
        return mStrFpsInfo;
    }

    /**
     * The client version must be set before setRenderer. With RENDERMODE_WHEN_DIRTY, frames are
     * drawn only on requestRender or surface events, and this class never calls requestRender
     * itself.
     */
    public void init(Context context) {
        this.mContext = context;
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * The first call only records a start time. Once more than 1000 ms have passed, it reports and
     * resets. mFrameCount is at least 1 by then, so the division cannot be by zero.
     */
    private void outputFps() {
        if (DEBUG_FPS) {
            long curTime = System.currentTimeMillis();
            if (mLastTimeStamp == 0) {
                mLastTimeStamp = System.currentTimeMillis();
            } else if (curTime - mLastTimeStamp > 1000) {
                long timeCostMS = curTime - mLastTimeStamp;

                // Worked example: 30 frames over 1020 ms gives eachTime 34. The rate 30 * 1000 /
                // 1020 is computed in float, so it prints "29.41 f/s (34ms)".
                int eachTime = (int) (timeCostMS / mFrameCount);
                String fpsInfo = String.format("%.2f f/s (%dms)",
                        (float) mFrameCount * 1000 / timeCostMS, eachTime);
                Log.i("zdf", "outputFps, time cost, [Preview FPS] " + fpsInfo);

                mStrFpsInfo = fpsInfo;

                mLastTimeStamp = curTime;
                mFrameCount = 0;
            }
            mFrameCount ++;
        }
    }

    /**
     * Example: a 640x480 preview gives a 307200-byte Y buffer and a 153600-byte UV buffer.
     */
    private void allocateTextureBuffer(int previewWidth, int previewHeight) {
        Log.v("zdf", "[OpenGLView] allocateTextureBuffer, previewWidth = " + previewWidth + ", previewHeight = " + previewHeight);
        int maxSize = previewWidth * previewHeight;
        this.mTextureDataYBuffer = ByteBuffer.allocateDirect(maxSize).order(ByteOrder.nativeOrder());
        this.mTextureDataUVBuffer = ByteBuffer.allocateDirect(maxSize / 2).order(ByteOrder.nativeOrder());
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.v("zdf", "[OpenGLView] onSurfaceCreated");

        GLES20.glClearColor(0f, 0f, 0f, 1f);

        // GL objects belong to the EGL context, so they are rebuilt on every surface creation.
        // initBuffer picks up whatever table rotate or setMirror chose earlier.
        initTexture();
        initBuffer();
        initShader();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.v("zdf", "[OpenGLView] onSurfaceChanged, width = " + width + ", height = " + height);
        // The quad always covers the whole viewport, so the image is stretched to the surface
        // without keeping its aspect ratio.
        GLES20.glViewport( 0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Holding mSync means setPreviewSize cannot swap buffers or sizes partway through an
        // upload.
        synchronized (mSync) {
            outputFps();

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            drawTexture();
        }
    }

    /**
     * Not synchronized: the reference is simply replaced, and the next drawn frame reads whatever
     * array is current.
     */
    public void updateTextureFrame(byte[] data) {
        this.mNV21Data = data;
    }

    private void drawTexture() {
        // Nothing is drawn until a size is set and a frame has arrived. setPreviewSize clears the
        // frame, so a frame sized for the old preview is never uploaded.
        if (mNV21Data == null
                || mPreviewWidth == 0
                || mPreviewHeight == 0) {
            return;
        }

        GLES20.glUseProgram(mProgram);

        //顶点坐标的句柄
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mVerticesBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);

        //纹理坐标的句柄
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuffer);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);

        //绑定纹理到unit
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIds[0]);
        // put copies the first width*height bytes from the buffer's position 0, and position(0)
        // rewinds it so GL reads from the start. For 640x480 that is 307200 one-byte texels.
        GLES20.glTexImage2D ( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mPreviewWidth, mPreviewHeight, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mTextureDataYBuffer.put(mNV21Data, 0, mPreviewWidth * mPreviewHeight).position(0));
        // 使用该unit 进行片段计算
        GLES20.glUniform1i(mTexYHandle, 0);

        //绑定纹理到unit
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIds[1]);
        // The second plane starts at offset width*height and is uploaded as two-byte texels at
        // half size. For 640x480 that is 320x240 texels, 153600 bytes, which matches
        // width*height/2.
        GLES20.glTexImage2D ( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, mPreviewWidth / 2, mPreviewHeight / 2, 0, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, mTextureDataUVBuffer.put(mNV21Data, mPreviewWidth * mPreviewHeight, mPreviewWidth * mPreviewHeight / 2).position(0));
        // 使用该unit 进行片段计算
        GLES20.glUniform1i(mTexUVHandle, 1);

        //绘制纹理
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Disabling the attributes and unbinding the texture keeps this draw's GL state from
        // carrying into later GL calls.
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTexCoordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Four bytes per float. The texture coordinates come from the table current when the surface
     * is created.
     */
    private void initBuffer() {
        //顶点坐标
        mVerticesBuffer = ByteBuffer.allocateDirect(mVertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVerticesBuffer.put(mVertices).position(0);

        //纹理坐标
        mTexCoordBuffer = ByteBuffer.allocateDirect(mTexCoord.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mTexCoordBuffer.put(mTexCoord).position(0);
    }

    private void initShader() {
        // Shader sources come from assets, and the handles are looked up by the names aPosition,
        // aTexCoord, uTextureY and uTextureUV.
        mStrVertexShader = ShaderUtil.loadFromAssetsFile("shader/vertex.sh",this.mContext.getResources());
        mStrFragmentShader = ShaderUtil.loadFromAssetsFile("shader/frag.sh",this.mContext.getResources());
        mProgram = ShaderUtil.createProgram(mStrVertexShader, mStrFragmentShader);
        Log.v("zdf", "[OpenGLView] initShader, mProgram = " + mProgram);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mTexYHandle = GLES20.glGetUniformLocation(mProgram, "uTextureY");
        mTexUVHandle = GLES20.glGetUniformLocation(mProgram, "uTextureUV");
    }

    private void initTexture() {
        mTextureIds = new int[2];
        // Texture 0 receives the full-size plane and texture 1 the half-size plane. Both use
        // nearest filtering for minification, linear for magnification, and clamp at the edges.
        GLES20.glGenTextures(2, mTextureIds, 0);
        //绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIds[0]);
        //设置笨缩小时候的滤波方式
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        //设置放大时候的滤波方式
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        //设置横向边缘拉伸
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        //设置纹理竖直方向的边缘拉伸
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        //绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIds[1]);
        //设置笨缩小时候的滤波方式
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        //设置放大时候的滤波方式
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        //设置横向边缘拉伸
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        //设置纹理竖直方向的边缘拉伸
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

    }

    /**
     * Any degree other than 0, 90, 180 or 270 leaves the table unchanged. Before the surface
     * exists, only mTexCoord changes and initBuffer applies it later; this is not synchronized
     * with drawing.
     */
    public void rotate(int degree) {
        Log.v("zdf", "[OpenGLView] rotate, degree = " + degree);
        switch (degree) {
            case 0:
                mTexCoord = TEXTURE_ROTATION_0;
                break;
            case 90:
                mTexCoord = TEXTURE_ROTATION_90;
                break;
            case 180:
                mTexCoord = TEXTURE_ROTATION_180;
                break;
            case 270:
                mTexCoord = TEXTURE_ROTATION_270;
                break;
        }
        if (mTexCoordBuffer != null) {
            mTexCoordBuffer.put(mTexCoord).position(0);
        }
    }

    /**
     * Selects either the mirror table or rotation 0, so any earlier rotation is dropped, while
     * mRotateDegree keeps its value.
     */
    public void setMirror(boolean bMirror) {
        Log.v("zdf", "[OpenGLView] setMirror, bMirror = " + bMirror);
        mTexCoord = bMirror
                ? TEXTURE_MIRROR : TEXTURE_ROTATION_0;
        mTexCoordBuffer.put(mTexCoord).position(0);
    }

    /**
     * Resizes and clears the frame under the same lock as drawing, so a caller must supply a new
     * frame after any size change.
     */
    public void setPreviewSize(int previewWidth, int previewHeight) {
        synchronized (mSync) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
            this.allocateTextureBuffer(previewWidth, previewHeight);
            mNV21Data = null;
        }
    }

    public void release() {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Log.v("zdf", "[OpenGLView] onTouch, event.getAction() = " + motionEvent.getAction());
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mRotateDegree += 90;
            mRotateDegree %= 360;
            this.rotate(mRotateDegree);
        }
        return false;
    }
}
