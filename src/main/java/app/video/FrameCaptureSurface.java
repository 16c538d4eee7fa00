/*
 * Turns frames a video decoder renders into a Surface into bitmaps the CPU can read. The
 * constructor sets up an EGL pbuffer context of width x height, the shader program and an external
 * texture, and wraps that texture in the SurfaceTexture behind surface. On each frame,
 * onFrameAvailable latches the image, draws it into the pbuffer and reads the pixels back into one
 * reused bitmap. It then calls the listener and only after that raises the flag. release tears
 * down EGL and then both surfaces; afterwards any pending frame callbacks are ignored.
 */
package app.video;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import app.media.FrameRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import kotlin.jvm.functions.Function1;

/**
 * Off-screen target for decoded video frames: the decoder renders into {@link #surface}; each frame is drawn
 * into a pbuffer of width x height and copied into {@link #frameBitmap}, handed to {@link #frameListener},
 * and announced through {@link #frameSyncObject} / {@link #frameAvailable} with its {@link #timestampNs}.
 * Frames arrive on the main thread.
 */
public final class FrameCaptureSurface implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * frameListener is called on the main looper with frameBitmap itself, which the next frame
     * overwrites, so a listener that keeps the picture must copy it.
     */
    public Function1 getListener() { return frameListener; }
    public void setListener(Function1 listener) { frameListener = listener; }
    /**
     * Runs each texture coordinate through the SurfaceTexture transform, so the crop and
     * orientation the decoder reports are applied.
     */
    private static final String VERTEX_SHADER = "uniform mat4 uSTMatrix;\n"
            + "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\n"
            + "void main() {\n  gl_Position = aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n";
    /**
     * The decoder's image lives in an external OES texture, which needs this extension and
     * samplerExternalOES rather than sampler2D.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n";
    // x, y, u, v; the picture is drawn upside down, so that glReadPixels (bottom row first) gives the rows
    // in bitmap order.
    private static final float[] QUAD = {-1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    public final int width;
    public final int height;
    public Surface surface;
    public final Object frameSyncObject = new Object();
    /**
     * Set to true under frameSyncObject's lock after each frame; nothing in this class sets it
     * back, so a waiter has to clear it before waiting for the next frame.
     */
    public boolean frameAvailable;
    public long timestampNs;
    public Bitmap frameBitmap;
    public Function1 frameListener;

    private SurfaceTexture surfaceTexture;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private int program;
    private int textureId;
    private final float[] stMatrix = new float[16];
    private final FloatBuffer quad;
    private final ByteBuffer pixels;

    public FrameCaptureSurface(int width, int height) {
        this.width = width;
        this.height = height;
        this.frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Four bytes per pixel match both the GL_RGBA unsigned-byte read and the memory layout of
        // the ARGB_8888 bitmap, so copyPixelsFromBuffer takes the bytes as read; 640 x 360 needs
        // 921,600 bytes.
        this.pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        // Vertex data must sit in a direct buffer in native order for glVertexAttribPointer; 16
        // floats take 64 bytes.
        this.quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        // EGL comes first because compiling the shaders and creating the texture in setUpGl need a
        // current context.
        setUpEgl();
        int[] gl = FrameRenderer.setUpGl(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, VERTEX_SHADER, FRAGMENT_SHADER);
        program = gl[0];
        textureId = gl[1];
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this, new Handler(Looper.getMainLooper()));
        surface = new Surface(surfaceTexture);
    }

    private void setUpEgl() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new RuntimeException("unable to find an RGBA8888 EGL config");
        }
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        if (eglContext == null || eglSurface == null) {
            throw new RuntimeException("unable to create the EGL context or surface");
        }
        makeCurrent();
    }

    private void makeCurrent() {
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        // After release this is null, so a callback already queued on the main looper returns
        // instead of using freed objects.
        if (surfaceTexture == null) {
            return;
        }
        // The context is made current again before any GL call, since this runs on the main looper
        // and not necessarily on the thread the constructor ran on.
        makeCurrent();
        // updateTexImage must come first: the matrix and timestamp read next describe the frame it
        // latches.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(stMatrix);
        timestampNs = surfaceTexture.getTimestamp();
        drawFrame();
        // Rewound before the read so the pixels fill from byte 0, and after it so the bitmap copy
        // reads from byte 0.
        pixels.rewind();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        pixels.rewind();
        frameBitmap.copyPixelsFromBuffer(pixels);
        if (frameListener != null) {
            frameListener.invoke(frameBitmap);
        }
        synchronized (frameSyncObject) {
            frameAvailable = true;
            frameSyncObject.notifyAll();
        }
    }

    private void drawFrame() {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        quad.position(0);
        // A stride of 16 bytes is one vertex of four floats; starting at float 0 gives x, y and
        // starting at float 2 gives u, v from the same buffer.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, stMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void release() {
        // The guard makes a second release skip EGL calls on a terminated display; the handles are
        // reset in both cases.
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglTerminate(eglDisplay);
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (surface != null) {
            surface.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surface = null;
        surfaceTexture = null;
    }
}
