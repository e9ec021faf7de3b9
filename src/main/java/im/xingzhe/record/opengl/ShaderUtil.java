/*
 * Reads GLSL text from the app's assets and compiles and links it into a GLES 2.0 program.
 * loadFromAssetsFile feeds createProgram, which compiles both shaders through loadShader and then
 * links them. Every failure is logged and becomes null or 0. Because a null source becomes a 0
 * shader, an unreadable asset ends as a 0 program. The GL calls need a thread with a current GL
 * context.
 */
package im.xingzhe.record.opengl;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads shader sources from the assets and links them into a GL program (OpenGLView's shaders).
 */
public class ShaderUtil {

    private static final String TAG = "ShaderUtil";

    /**
     * The asset's text, or null when it can't be read.
     */
    public static String loadFromAssetsFile(String fileName, Resources resources) {
        try (InputStream in = resources.getAssets().open(fileName)) {
            // The bytes are collected whole and decoded once, so a multi-byte UTF-8 character
            // split across two 1024-byte reads stays intact; CRLF line ends then become LF.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8").replaceAll("\\r\\n", "\n");
        } catch (IOException e) {
            Log.e(TAG, "Cannot read " + fileName, e);
            return null;
        }
    }

    /**
     * The linked program's handle, or 0 when a shader doesn't compile or the program doesn't link.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            // The vertex shader already exists at this point, so it is deleted here; otherwise it
            // would be left behind when the fragment shader fails.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        // glCreateProgram returns 0 when it fails, and that 0 falls through as the result.
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] linked = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
            if (linked[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "Cannot link program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        if (source == null) {
            return 0;
        }
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A 0 status means the compile failed; the shader is deleted and 0 returned, which
            // createProgram reads as failure.
            if (compiled[0] == 0) {
                Log.e(TAG, "Cannot compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
}
