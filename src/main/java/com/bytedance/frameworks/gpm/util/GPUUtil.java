/*
 * Reads the GPU's vendor and renderer strings by briefly making an off-screen OpenGL ES 2 context,
 * because those strings can only be queried while a context is current. Both getters share one
 * cached result, and the EGL work runs at most once per process. A failed attempt is cached as
 * empty strings and is not retried.
 */
package com.bytedance.frameworks.gpm.util;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

public class GPUUtil {
    /** Vendor and renderer, read once; "" when no GL context can be made. */
    private static String[] gpu;

    public static String getGPUVendor() {
        return query()[0];
    }

    public static String getGPUModel() {
        return query()[1];
    }

    /**
     * Makes a 1x1 off-screen GLES 2 context on the calling thread just long enough to read
     * GL_VENDOR and GL_RENDERER.
     */
    private static synchronized String[] query() {
        if (gpu != null) {
            return gpu;
        }
        String[] result = {"", ""};
        EGLDisplay display = EGL14.EGL_NO_DISPLAY;
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            EGL14.eglInitialize(display, version, 0, version, 1);
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0);
            // A count of 0 means no config supports GLES 2 with pbuffer surfaces, and then no
            // context is made and both strings stay empty.
            if (count[0] > 0) {
                EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
                // A 1x1 pbuffer is enough to make the context current without any window.
                EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                        new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
                if (EGL14.eglMakeCurrent(display, surface, surface, context)) {
                    result[0] = String.valueOf(GLES20.glGetString(GLES20.GL_VENDOR));
                    result[1] = String.valueOf(GLES20.glGetString(GLES20.GL_RENDERER));
                }
                // Unbinding before destroying releases the context from this thread, since EGL
                // defers destroying a context that is still current.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(display, surface);
                EGL14.eglDestroyContext(display, context);
            }
        } catch (Throwable ignored) {
        } finally {
            // Runs even after a failure; on EGL_NO_DISPLAY the call only returns false, and any
            // error it throws is swallowed.
            try {
                EGL14.eglTerminate(display);
            } catch (Throwable ignored) {
            }
        }
        gpu = result;
        return gpu;
    }
}
