package app.media;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Puts the frames of the video being made onto the encoder's input surface (VideoEncoder). For
 * each frame it asks the worker (through RendererHolder) to draw the frame into the bitmap, then
 * draws that bitmap on the surface with OpenGL and stamps it with its presentation time.
 */
public final class FrameRenderer {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\nattribute vec2 aTexCoord;\nvarying vec2 vTexCoord;\n"
            + "void main() {\n  gl_Position = aPosition;\n  vTexCoord = aTexCoord;\n}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\nvarying vec2 vTexCoord;\nuniform sampler2D uTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(uTexture, vTexCoord);\n}\n";
    /** x, y, u, v of a strip of two triangles covering the surface; v runs downwards like the bitmap. */
    private static final float[] QUAD = {-1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    public final Surface surface;
    public final Bitmap bitmap;
    public final RendererHolder source;
    public final int width;
    public final int height;
    public final int frameRate;
    /** Next frame when the caller gives no time (renderFrame(-1)). */
    public int frameIndex;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private int program;
    private int texture;
    private final FloatBuffer quad;

    public FrameRenderer(Surface surface, Bitmap bitmap, RendererHolder source, int width, int height, int frameRate) {
        this.surface = surface;
        this.bitmap = bitmap;
        this.source = source;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.quad.put(QUAD).position(0);
    }

    /** Sets up OpenGL on the surface; false when that fails. */
    public final boolean prepare() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            return false;
        }
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return false;
        }
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        if (context == EGL14.EGL_NO_CONTEXT || eglSurface == EGL14.EGL_NO_SURFACE
                || !EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            return false;
        }
        int[] gl = setUpGl(GLES20.GL_TEXTURE_2D, VERTEX_SHADER, FRAGMENT_SHADER);
        program = gl[0];
        texture = gl[1];
        return GLES20.glGetError() == GLES20.GL_NO_ERROR;
    }

    /**
     * Draws one frame and sends it to the encoder. timestampNs < 0: the next frame, timed by the frame
     * rate; otherwise the frame at that time (video mode). False once the worker has no frame to give
     * (past the last one, or cancelled).
     */
    public final boolean renderFrame(long timestampNs) {
        long time = timestampNs >= 0 ? timestampNs : frameIndex * 1000000000L / frameRate;
        int frame = timestampNs >= 0 ? (int) (timestampNs * frameRate / 1000000000L) : frameIndex;
        if (!source.worker.drawFrame(frame, 0, false)) {
            return false;
        }
        frameIndex++;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, time);
        return EGL14.eglSwapBuffers(display, eglSurface);
    }

    public final void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (eglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, eglSurface);
            }
            if (context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        surface.release();
    }

    /** Links a program of the two shaders and makes a texture on target (linear, clamped to the edge): {program, texture}. */
    public static int[] setUpGl(int target, String vertexShader, String fragmentShader) {
        int[] gl = {GLES20.glCreateProgram(), 0};
        GLES20.glAttachShader(gl[0], compile(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(gl[0], compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(gl[0]);
        GLES20.glGenTextures(1, gl, 1);
        GLES20.glBindTexture(target, gl[1]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return gl;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
